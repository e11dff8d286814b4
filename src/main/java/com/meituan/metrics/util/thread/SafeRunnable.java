/*
 * Runnable base whose final run calls runTask and reports any Throwable to the crash reporter
 * under "safeRun" instead of letting it escape.
 */
package com.meituan.metrics.util.thread;

import com.meituan.crashreporter.crash.CrashReporter;

public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            runTask();
        } catch (Throwable e) {
            CrashReporter.getInstance().reportException(e, "safeRun");
        }
    }

    public abstract void runTask();
}
