/*
 * Gives a view a rounded-rectangle outline over its full current width and height, with a fixed
 * corner radius in pixels; the size is read on every getOutline call.
 */
package com.fenrevik.aiyum.feature.dialog;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {

    public final int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(
                0,
                0,
                view.getWidth(),
                view.getHeight(),
                radius
        );
    }
}
