/**
 * Stand-in for the maker's log-report SDK (kitefly): counters per stage (0 added, 1 flushed), path
 * and tag.
 */
package com.meituan.android.common.kitefly;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LogStatistics {
    private static final LogStatistics INSTANCE = new LogStatistics();
    private final Map<String, AtomicLong> counters = new ConcurrentHashMap<>();

    private LogStatistics() {
    }

    public static LogStatistics getInstance() {
        return INSTANCE;
    }

    public void record(int stage, int path, String tag) {
        counters.computeIfAbsent(stage + "/" + path + "/" + tag, k -> new AtomicLong()).incrementAndGet();
    }
}
