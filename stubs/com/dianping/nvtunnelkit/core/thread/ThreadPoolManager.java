package com.dianping.nvtunnelkit.core.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Stand-in for the maker's tunnel kit: named thread pools, made once each by initPool. */
public final class ThreadPoolManager {
    static final Map<String, ThreadPoolExecutor> POOLS = new ConcurrentHashMap<>();

    private ThreadPoolManager() {
    }

    public static synchronized void initPool(String name, int maxPoolSize, boolean allowCoreThreadTimeOut) {
        if (POOLS.containsKey(name)) {
            return;
        }
        int size = Math.max(1, maxPoolSize);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        POOLS.put(name, pool);
    }

    public static ThreadPoolExecutor getPool(String name) {
        return POOLS.get(name);
    }
}
