/*
 * A shared touch listener that returns true for every event, so its view consumes all touches and
 * the view's own touch handling never sees them.
 */
package com.fenrevik.aiyum.page.personalranking;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int defaultValue = PersonalRankingActivity.defaultInt;
        return true;
    }
}
