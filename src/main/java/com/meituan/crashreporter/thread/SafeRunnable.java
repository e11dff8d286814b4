/*
 * Runs the subclass's doRun through the final run method and sends any Throwable it throws to the
 * crash reporter, so it never escapes the thread.
 */
package com.meituan.crashreporter.thread;

import com.meituan.crashreporter.crash.CrashReporter;

public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            doRun();
        } catch (Throwable t) {
            CrashReporter.getInstance().reportException(t, "safeRun");
        }
    }

    public abstract void doRun();
}
