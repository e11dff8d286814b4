/*
 * Runnable that calls refreshDestinationMarker(false) on the held activity each time it runs.
 */
package com.fenrevik.aiyum.page.poi;

/**
 * 任务 - 重置目的地标记状态
 */
public final class DelayedDismissTask implements Runnable {
    public final PoiNavigationActivity activity;

    public DelayedDismissTask(PoiNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.refreshDestinationMarker(false);
    }
}
