/*
 * Flushes the report manager and leaves the flushScheduled flag untouched.
 */
package com.meituan.android.common.statistics.report;

public final class FlushTask implements Runnable {
    public final EventReportManager reportManager;

    public FlushTask(EventReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void run() {
        EventReportManager.flush(this.reportManager);
    }
}
