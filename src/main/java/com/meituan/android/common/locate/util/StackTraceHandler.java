/*
 * Handler that, when the "enable_get_stack_trace" preference is on, reads up to 20 frames from the
 * stack of the monitored executor's worker thread. It then clears pending what-0 messages on the
 * monitor's handler. A missing preference store counts as disabled, and messages are handled on
 * the looper given at construction.
 */
package com.meituan.android.common.locate.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.android.common.locate.reporter.GeoPreferences;

import java.util.Objects;

public final class StackTraceHandler extends Handler {

    public final LocateExecutor monitor;

    public StackTraceHandler(LocateExecutor monitor, Looper looper) {
        super(looper);
        this.monitor = monitor;
    }

    @Override
    public void handleMessage(Message msg) {
        // Fails fast with a NullPointerException when no monitor was supplied.
        Objects.requireNonNull(monitor);
        SharedPreferences preferences = GeoPreferences.getPreferences();
        boolean enable = preferences != null ? preferences.getBoolean("enable_get_stack_trace", false) : false;
        if (enable) {
            try {
                StackTraceElement[] stackTrace = monitor.worker.getLooper().getThread().getStackTrace();
                // Reads at most 20 frames; a shorter stack is read in full.
                for (int i = 0; i < Math.min(20, stackTrace.length); i++) {
                    stackTrace[i].getClassName();
                    stackTrace[i].getMethodName();
                    stackTrace[i].getLineNumber();
                }
            } catch (Exception ignored) {
            }
        }
        // Runs whether or not the stack was read, because any exception from the read is swallowed
        // above.
        this.monitor.handler.removeMessages(0);
    }
}
