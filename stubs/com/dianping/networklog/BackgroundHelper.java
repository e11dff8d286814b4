/** Stand-in for Logan's order helper: the running order number of the log lines, and when the app last went to the background. */
package com.dianping.networklog;

import java.util.concurrent.atomic.AtomicLong;

public final class BackgroundHelper {
    private static final AtomicLong ORDER = new AtomicLong();
    public static volatile long backgroundTime;

    private BackgroundHelper() {
    }

    public static long nextIndex() {
        return ORDER.incrementAndGet();
    }

    public static long currentOrder() {
        return ORDER.get();
    }

    public static long getBackgroundTime() {
        return backgroundTime;
    }

    public static void recordBackground() {
        backgroundTime = System.currentTimeMillis();
    }
}
