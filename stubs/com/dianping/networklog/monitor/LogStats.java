/** Stand-in for Logan's write statistics: the write results counted per log type and status, reported once a day. */
package com.dianping.networklog.monitor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class LogStats {
    public static final LogStats INSTANCE = new LogStats();
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Executor executor = EXECUTOR;
    /** On once the statistics task has run: server call results are then reported too. */
    public volatile boolean reportEnabled;
    /** Counts by "logType_status". */
    public final ConcurrentHashMap<String, AtomicLong> counts = new ConcurrentHashMap<>();

    /** Told when the statistics were reported. */
    public interface TaskCallback {
        default void onReported(int entries) {
        }
    }

    public void count(int logType, int status) {
        String key = logType + "_" + status;
        AtomicLong count = counts.get(key);
        if (count == null) {
            counts.putIfAbsent(key, new AtomicLong());
            count = counts.get(key);
        }
        count.incrementAndGet();
    }
}
