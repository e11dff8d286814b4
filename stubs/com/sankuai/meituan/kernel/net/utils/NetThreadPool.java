package com.sankuai.meituan.kernel.net.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the maker's network kernel: its shared background executor. */
public final class NetThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "net-kernel");
        thread.setDaemon(true);
        return thread;
    });

    private NetThreadPool() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
