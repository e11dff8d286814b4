/*
 * Runs a Runnable on the Android main thread: directly when already on the main looper, otherwise
 * by posting it to a Handler bound to the main looper.
 */
package com.meituan.android.common.metricx.helpers;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadRunner {

    public volatile Handler mainHandler;

    public final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // The Handler is built lazily with double-checked locking, and the volatile field
            // makes it visible to other threads once built.
            if (mainHandler == null) {
                synchronized (this) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                }
            }
            mainHandler.post(runnable);
        }
    }

    public static final class InstanceHolder {
        public static MainThreadRunner INSTANCE = new MainThreadRunner();

        private InstanceHolder() {
        }
    }

    private MainThreadRunner() {
    }
}
