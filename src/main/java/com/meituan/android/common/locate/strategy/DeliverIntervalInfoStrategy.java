/*
 * Keeps a concurrent map of delivery intervals keyed by name and reports the smallest one. When
 * nothing is registered it falls back to 30000. The single instance lives in the nested holder
 * class and is created when that class is first loaded.
 */
package com.meituan.android.common.locate.strategy;

import com.meituan.android.common.locate.platform.logs.LocateLogger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DeliverIntervalInfoStrategy {
    public final ConcurrentHashMap<String, Long> intervals = new ConcurrentHashMap<>();

    public final long getMinDeliverInterval() {
        // An empty map returns the 30000 fallback instead of Long.MAX_VALUE.
        if (intervals.isEmpty()) {
            return 30000L;
        }

        // Starting at Long.MAX_VALUE lets the first entry replace it; with {a:5000, b:2000} the
        // result is 2000.
        long minInterval = Long.MAX_VALUE;

        try {
            Set<Map.Entry<String, Long>> entries = intervals.entrySet();

            for (Map.Entry<String, Long> entry : entries) {
                minInterval = Math.min(minInterval, entry.getValue());
            }
        } catch (Exception e) {
            // After a failure the result is the smallest value seen before the exception, logged
            // at level 3.
            LocateLogger.log("DeliverIntervalInfoStrategy ::getMinDeliverInterval:: " + "Exception: " + e.toString(), 3);
        }

        LocateLogger.log("DeliverIntervalInfoStrategy ::getMinDeliverInterval:: " + minInterval, 1);
        return minInterval;
    }

    private DeliverIntervalInfoStrategy() {
    }

    public static final class Holder {
        public static final DeliverIntervalInfoStrategy instance = new DeliverIntervalInfoStrategy();
    }
}
