/*
 * Flushes the report manager and then clears its flushScheduled flag.
 */
package com.meituan.android.common.statistics.report;

public final class FlushAndResetTask implements Runnable {
    public final EventReportManager reportManager;

    public FlushAndResetTask(EventReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void run() {
        EventReportManager.flush(this.reportManager);
        // The flag is cleared only after flush returns, so it stays set for the whole flush.
        this.reportManager.flushScheduled.set(false);
    }
}
