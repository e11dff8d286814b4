/** Stand-in for the maker's log-report SDK (kitefly): counts the logs of this process session per tag. */
package com.meituan.android.common.kitefly;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LogSession {
    private static final LogSession CURRENT = new LogSession();

    public final long startTime = System.currentTimeMillis();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private LogSession() {
    }

    public static LogSession current() {
        return CURRENT;
    }

    public void record(String tag, String log) {
        counts.computeIfAbsent(String.valueOf(tag), k -> new AtomicInteger()).incrementAndGet();
    }
}
