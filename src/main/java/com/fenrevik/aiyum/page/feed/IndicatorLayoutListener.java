/*
 * Runs once after the tab layout's first global layout, then posts a task that computes the
 * indicator offsets, places the indicator at offsets[1] and makes it visible.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * TabLayout 布局完成监听器，在全局布局后计算并设置初始指示器位置。
 */
public final class IndicatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FeedFragment host;

    public IndicatorLayoutListener(FeedFragment host) {
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so that later layout passes do not reposition the indicator.
        host.tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Posting defers the offset computation until after this layout callback returns.
        host.tabLayout.post(new Runnable() {
            @Override
            public final void run() {
                host.computeIndicatorOffsets();
                View indicator = host.indicator;
                int[] offsets = host.indicatorOffsets;
                if (indicator == null) return;
                if (offsets != null && offsets.length > 0) {
                    indicator.setX((float) offsets[1]);
                    host.indicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
