/*
 * Shared, stateless touch listener. Because it returns true, the touched view's own onTouchEvent
 * never receives the event.
 */
package com.fenrevik.aiyum.page.category.ranking;

import android.view.MotionEvent;
import android.view.View;

public final class CategoryRankingTouchConsumer implements View.OnTouchListener {
    public static final CategoryRankingTouchConsumer instance = new CategoryRankingTouchConsumer();

    // Consumes every touch event.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
