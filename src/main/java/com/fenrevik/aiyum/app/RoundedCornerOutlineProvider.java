package com.fenrevik.aiyum.app;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips a view to its bounds with every corner rounded by the given radius, in px. */
public final class RoundedCornerOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    public RoundedCornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
