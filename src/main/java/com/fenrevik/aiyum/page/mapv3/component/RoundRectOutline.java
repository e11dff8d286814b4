/*
 * Outline provider clipping a view to its bounds with a fixed corner radius given in pixels.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import org.jetbrains.annotations.NotNull;

/** Clips the view to a rounded rectangle. Pass the radius in px. */
public final class RoundRectOutline extends ViewOutlineProvider {
    public final int radius;
    public RoundRectOutline(int radius) { this.radius = radius; }
    @Override public final void getOutline(@NotNull View view, @NotNull Outline outline) {
        // A view not yet laid out has zero size; the outline is left untouched until it has a real
        // width and height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
