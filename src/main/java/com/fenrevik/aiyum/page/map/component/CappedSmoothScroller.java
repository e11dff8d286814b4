/*
 * RecyclerView smooth scroller whose time for each scroll segment is clamped at 150 ms, so long
 * distances scroll faster instead of longer.
 */
package com.fenrevik.aiyum.page.map.component;

import android.content.Context;

/**
 * 将单段滚动时长限制在 MAX_DURATION_MS 以内。
 */
public final class CappedSmoothScroller extends androidx.recyclerview.widget.LinearSmoothScroller {

    private static final int MAX_DURATION_MS = 150;
    public CappedSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public final int calculateTimeForScrolling(int dx) {
        return Math.min(super.calculateTimeForScrolling(dx), MAX_DURATION_MS);
    }

}
