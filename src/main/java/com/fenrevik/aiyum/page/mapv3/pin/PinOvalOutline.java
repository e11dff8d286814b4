/*
 * Outline provider that clips a pin view to an oval filling its bounds, skipping views that have
 * no size yet.
 */
package com.fenrevik.aiyum.page.mapv3.pin;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class PinOvalOutline extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
