/*
 * Gives a view an oval outline that fills its current width and height, which becomes a circle
 * when the view is square.
 */
package com.fenrevik.aiyum.page.category.recommender;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
