/*
 * Runs one PagesWatchDog check, but only if the watchdog's version still matches the version
 * captured when this task was built and no other check is in progress.
 */
package com.meituan.snare;

import com.meituan.android.common.metricx.utils.MetricsLog;

public final class PagesCheckTask implements Runnable {
    public final PagesWatchDog watchDog;
    public final long expectedVersion;

    public PagesCheckTask(final PagesWatchDog watchDog, final long expectedVersion) {
        this.watchDog = watchDog;
        this.expectedVersion = expectedVersion;
    }

    @Override
    public final void run() {
        if (expectedVersion != watchDog.version || watchDog.checking) {
            return;
        }

        watchDog.checking = true;
        try {
            PagesWatchDog.runCheck(watchDog);
        } catch (Exception e) {
            MetricsLog.debug("PagesWatchDog", MetricsLog.stackTraceToString(e));
        } finally {
            // Cleared in finally so a failed check does not block later tasks.
            watchDog.checking = false;
        }
    }
}
