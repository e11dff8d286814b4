/*
 * Builds a convex outline path from the view's width, height and radius, identical to
 * RoundedBottomCornerOutlineProvider's, and it is recomputed whenever the outline is requested.
 */
package com.fenrevik.aiyum.app;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 只给底部两个角加圆角。
 */
public final class RoundedBottomOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    public RoundedBottomOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int w = view.getWidth();
        int h = view.getHeight();
        // With a zero size, h - radius could be negative, so a plain rectangle is set instead.
        if (w <= 0 || h <= 0) {
            outline.setRect(0, 0, w, h);
            return;
        }
        Path p = new Path();
        p.moveTo(0, 0);
        p.lineTo(w, 0);
        p.lineTo(w, h - radius);
        // The control point (w, h) bends the corner from (w, h - radius) to (w - radius, h); with
        // radius 12 and h 40, the curve starts at y 28.
        p.quadTo(w, h, w - radius, h);
        p.lineTo(radius, h);
        p.quadTo(0, h, 0, h - radius);
        p.close();
        outline.setConvexPath(p);
    }
}
