package com.meituan.android.common.statistics.report;

/**
 * Uploads on whatever thread runs this task.
 */
public final class UploadTask implements Runnable {
    public final ReportManager2 reportManager;

    public UploadTask(ReportManager2 reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public final void run() {
        ReportManager2.upload(this.reportManager);
    }
}
