/*
 * Animates the host's indicator to the offset for one tab, recomputing the offsets first so they
 * match the current layout; it does nothing when the offset or the attached indicator is
 * unavailable.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 指示器滑动切换辅助任务，按指定索引滑动指示器。
 */
public final class IndicatorSlider implements Runnable {
    public final FeedFragment host;
    public final int index;

    public IndicatorSlider(FeedFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final void run() {
        host.computeIndicatorOffsets();
        int[] offsets = host.indicatorOffsets;
        if (offsets == null || index >= offsets.length) return;
        int targetX = offsets[index];
        View indicator = host.indicator;
        if (indicator == null || indicator.getParent() == null) return;

        // 移动指示器
        indicator.animate().cancel();
        indicator.animate()
                .x(targetX)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
}
