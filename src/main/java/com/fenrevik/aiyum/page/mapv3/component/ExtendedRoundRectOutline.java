package com.fenrevik.aiyum.page.mapv3.component;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import org.jetbrains.annotations.NotNull;

/** Rounds only the top corners: the rectangle reaches one radius below the
 *  view, so its rounded bottom corners fall outside the view's bounds. */
public final class ExtendedRoundRectOutline extends ViewOutlineProvider {
    public final int radius;

    public ExtendedRoundRectOutline(int radius) { this.radius = radius; }

    @Override public final void getOutline(@NotNull View view, @NotNull Outline outline) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        // For example, a 300x100 view with radius 16 gets a 300x116 rectangle, so the 16px band
        // with the lower corners lies below the view.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
    }
}
