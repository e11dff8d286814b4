/*
 * Singleton that records a crash, ANR or cleared-page event into the stored background-exception
 * state, and only while the app is in background. It increments the counter under key 24 and
 * stores the event type under key 20 and the time under key 22.
 */
package com.meituan.metrics.common;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsReporter;

import java.util.Objects;

public final class ExceptionRecorder implements StateChangeMonitor.ExceptionListener {
    public final void recordException(long time, int type) {
        Objects.requireNonNull(AppBus.AppBusHolder.instance);
        // In foreground the event is dropped; the holder check only makes sure AppBus is set up
        // before its flag is read.
        if (!AppBus.foreground) {
            BgExpStateManager instance = BgExpStateManager.INSTANCE;
            BgExpStateManager.StateEditor dbEditor = instance.newStateEditor();
            // A missing count reads as 0, so the first event stores 1.
            long count = dbEditor.getLong(24, 0);
            MetricsLog.debugFormattedSafe("Metrics.BgExp", "onException: typeStr %s", String.valueOf(type));
            dbEditor.put2(24, count + 1L);
            dbEditor.put2(20, String.valueOf(type));
            dbEditor.put2(22, time);
            // Type 5, the cleared-page event from onForeground, is flushed asynchronously and
            // reported at once. Crash and ANR types are flushed synchronously before returning.
            if (type == 5) {
                dbEditor.flushAsync();
                MetricsReporter.instance.report(dbEditor.copy(), StateChangeMonitor.instance.reportFormatter);
            } else {
                dbEditor.flush();
            }
        }
    }

    public StateChangeMonitor.BgExceptionBroadcastReceiver receiver;

    private ExceptionRecorder() {
    }

    public static final ExceptionRecorder INSTANCE = new ExceptionRecorder();
}
