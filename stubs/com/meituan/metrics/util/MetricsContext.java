/** Stand-in for the maker's metrics SDK: the values one request's report collects, bound to the thread that builds it. */
package com.meituan.metrics.util;

import java.util.concurrent.ConcurrentHashMap;

public final class MetricsContext {
    public static final ThreadLocal<MetricsContext> CURRENT = new ThreadLocal<>();
    public final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();

    public static void clearCurrent() {
        CURRENT.remove();
    }
}
