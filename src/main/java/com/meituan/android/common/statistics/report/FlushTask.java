package com.meituan.android.common.statistics.report;

/**
 * Flushes without touching flushScheduled.
 */
public final class FlushTask implements Runnable {
    public final ReportManager2 reportManager;

    public FlushTask(ReportManager2 reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void run() {
        ReportManager2.flush(this.reportManager);
    }
}
