/*
 * A shared scroll listener that receives every scroll change and does nothing with the offsets;
 * INSTANCE is the only instance it creates.
 */
package com.fenrevik.aiyum.page.personalranking;

import android.view.View;

public final class NoOpScrollListener implements View.OnScrollChangeListener {
    public static final NoOpScrollListener INSTANCE = new NoOpScrollListener();

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int defaultValue = PersonalRankingActivity.defaultInt;
    }
}
