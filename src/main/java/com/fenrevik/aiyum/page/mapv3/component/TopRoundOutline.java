package com.fenrevik.aiyum.page.mapv3.component;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips to a shape with the top corners rounded and the bottom corners square. */
public final class TopRoundOutline extends ViewOutlineProvider {
    public final float radius;

    public TopRoundOutline(float radius) { this.radius = radius; }

    @Override public final void getOutline(View view, Outline outline) {
        // Nothing is set until the view has a size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        Path path = new Path();
        // Radii are x,y pairs clockwise from top-left, so the first four values round the top
        // corners and the zeros keep the bottom square.
        path.addRoundRect(
                new RectF(0, 0, view.getWidth(), view.getHeight()),
                new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f},
                Path.Direction.CW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(path);
        } else {
            // Outline.setPath needs API 30; the shape is convex, so setConvexPath works below that.
            outline.setConvexPath(path);
        }
    }
}
