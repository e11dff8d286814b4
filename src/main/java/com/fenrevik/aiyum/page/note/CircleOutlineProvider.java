/*
 * Gives a view a circular outline sized by its shorter side.
 */
package com.fenrevik.aiyum.page.note;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CircleOutlineProvider extends ViewOutlineProvider {

    @Override
    public final void getOutline(View view, Outline outline) {
        // A 120×80 view gets an 80×80 circle anchored at its top-left corner, so the circle is not
        // centred on the longer axis.
        int size = Math.min(view.getWidth(), view.getHeight());

        outline.setOval(0, 0, size, size);
    }

    public CircleOutlineProvider() {
    }
}
