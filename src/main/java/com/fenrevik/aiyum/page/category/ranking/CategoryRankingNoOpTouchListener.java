/*
 * Shared, stateless touch listener that reports every touch event as handled.
 */
package com.fenrevik.aiyum.page.category.ranking;

import android.view.MotionEvent;
import android.view.View;

public final class CategoryRankingNoOpTouchListener implements View.OnTouchListener {
    public static final CategoryRankingNoOpTouchListener instance = new CategoryRankingNoOpTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true stops the view's own onTouchEvent from running, so the view never reacts
        // to touches.
        return true;
    }
}
