/*
 * Records the current active duration under "last_upload_active_duration" and then queues an
 * upload of the report manager's events on the shared executor.
 */
package com.meituan.android.common.statistics.report;

import com.meituan.android.common.statistics.utils.CacheMonitor;

public final class ActiveDurationReportTask implements Runnable {
    public final EventReportManager reportManager;

    public ActiveDurationReportTask(EventReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void run() {
        try {
            CacheMonitor monitor = CacheMonitor.getInstance(this.reportManager.context);
            // The duration is stored before the upload is queued, so it is already persisted when
            // the upload starts.
            monitor.putLong("last_upload_active_duration", this.reportManager.activeTimer.getActiveDuration());
            System.currentTimeMillis();
            // Queuing lets this runnable return at once. A failure to submit is swallowed by the
            // outer catch.
            EventReportManager.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    EventReportManager.upload(ActiveDurationReportTask.this.reportManager);
                }
            });
        } catch (Exception unused) {
        }
    }
}
