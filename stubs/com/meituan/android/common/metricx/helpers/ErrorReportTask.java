package com.meituan.android.common.metricx.helpers;

import com.meituan.android.common.metricx.utils.MetricsLog;

/** Stand-in for the maker's metrics SDK: reports a Throwable caught by SafeRunnable to the metrics log. */
public final class ErrorReportTask implements Runnable {
    public final Throwable error;

    public ErrorReportTask(Throwable error) {
        this.error = error;
    }

    @Override
    public void run() {
        MetricsLog.errorThrowable("SafeRunnable", "task failed", error);
    }
}
