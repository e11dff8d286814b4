/*
 * Runs one HornCallback with its changed flag and key and times the call. When both a report and a
 * monitor are given, it records the duration in the report and passes the report's extras to the
 * monitor.
 */
package com.meituan.android.common.horn;

import android.os.SystemClock;

import com.meituan.android.common.horn.extra.monitor.HornMonitor;
import com.meituan.android.common.horn2.HornEvent;

public final class CallbackInvoker implements Runnable {
    public final HornMonitor monitor;
    public final HornCallback callback;
    public final boolean changed;
    public final String configKey;
    public final HornEvent report;

    public CallbackInvoker(HornCallback callback, boolean changed, String configKey, HornEvent report, HornMonitor monitor) {
        this.callback = callback;
        this.changed = changed;
        this.configKey = configKey;
        this.report = report;
        this.monitor = monitor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            this.callback.onChanged(this.changed, this.configKey);
        } catch (Throwable t) {
            // A throwing callback is caught and its message kept in the report, so a failed call
            // still gets timed and reported.
            if (this.report != null) {
                this.report.errorMessage = t.getMessage();
            }
        }
        if (this.report != null && this.monitor != null) {
            this.report.durationMs = SystemClock.elapsedRealtime() - elapsedRealtime;
            this.monitor.reportExtras(this.report.getExtras());
        }
    }
}
