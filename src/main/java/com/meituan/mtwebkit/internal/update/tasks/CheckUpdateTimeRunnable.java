/*
 * Records how long an update check took: when run, it stores the milliseconds elapsed since
 * startTime in shared prefs, as a decimal string.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;

public final class CheckUpdateTimeRunnable implements Runnable{
    public final long startTime;

    public CheckUpdateTimeRunnable(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // For example, a startTime of 1000 and a clock of 4500 give "3500"; each run overwrites
        // the stored value.
        String missTime = String.valueOf(System.currentTimeMillis() - startTime);
        MTWebViewConfigManager.prefs.setString("mt_webview_check_update_time_miss_key", missTime);
    }
}
