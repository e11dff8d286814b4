/*
 * Eagerly created singleton holding a concurrent map of intercepted URLs and a shared
 * ExceptionReporter.
 */
package com.meituan.metrics.traffic;

import com.meituan.android.common.kitefly.ExceptionReporter;

import java.util.concurrent.ConcurrentHashMap;

public final class TrafficInterceptedManager {
    /**
     * Not initialized in this class, so it starts as null.
     */
    public ConcurrentHashMap<String, String> interceptedUrls;
    public static volatile TrafficInterceptedManager INSTANCE = new TrafficInterceptedManager();
    public static final ExceptionReporter RATE_LIMITER = new ExceptionReporter("TrafficInterceptedManager", 1, 300000L);
    private TrafficInterceptedManager() {
    }
}
