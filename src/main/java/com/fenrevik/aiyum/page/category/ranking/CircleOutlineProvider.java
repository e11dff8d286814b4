/*
 * Gives a view an oval outline that fills its bounds. Width and height are read each time the
 * outline is requested, so a resized view gets a matching outline.
 */
package com.fenrevik.aiyum.page.category.ranking;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
