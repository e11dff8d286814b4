/*
 * Gives a view an oval outline that fills its full bounds, which makes a circle for a square view.
 */
package com.fenrevik.aiyum.page.tagcollection;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
