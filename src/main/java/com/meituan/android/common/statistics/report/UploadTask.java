/*
 * Uploads the report manager's events synchronously on whichever thread runs this task.
 */
package com.meituan.android.common.statistics.report;

public final class UploadTask implements Runnable {
    public final EventReportManager reportManager;

    public UploadTask(EventReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void run() {
        EventReportManager.upload(this.reportManager);
    }
}
