package com.fenrevik.aiyum.page.mapv3.component;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips the view's content to an oval filling its bounds. */
public final class OvalOutline extends ViewOutlineProvider {
    @Override public final void getOutline(View view, Outline outline) {
        // There is no size check, so a view with zero width or height gets an empty oval.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
