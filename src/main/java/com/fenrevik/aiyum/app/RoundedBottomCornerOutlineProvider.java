/*
 * Outline provider that clips a view to a square top with rounded bottom corners, built as a
 * convex path from the view's current size.
 */
package com.fenrevik.aiyum.app;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundedBottomCornerOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    public RoundedBottomCornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int w = view.getWidth();
        int h = view.getHeight();
        // The size can be zero before layout; a plain rectangle is set then, instead of a path
        // whose h - radius would be negative.
        if (w <= 0 || h <= 0) {
            outline.setRect(0, 0, w, h);
            return;
        }
        // With w 100, h 50 and radius 8, the path runs down the right edge to y 42, curves to (92,
        // 50), goes along the bottom to (8, 50) and curves up to (0, 42). Each corner is a
        // quadratic curve whose control point sits on the corner, not a circular arc.
        Path p = new Path();
        p.moveTo(0, 0);                 // top-left
        p.lineTo(w, 0);                 // top-right
        p.lineTo(w, h - radius);        // right edge
        p.quadTo(w, h, w - radius, h);  // bottom-right corner
        p.lineTo(radius, h);            // bottom edge
        p.quadTo(0, h, 0, h - radius);  // bottom-left corner
        p.close();                      // left edge straight
        outline.setConvexPath(p);
    }
}
