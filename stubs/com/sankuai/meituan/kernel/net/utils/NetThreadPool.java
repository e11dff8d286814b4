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

    /** Network failure raised by the kernel itself (error code -701 in NetErrorMapper). */
    public static class NetExceptionSource extends java.io.IOException {
        public NetExceptionSource(String message) {
            super(message);
        }
    }

    /** Network failure tagged by the kernel (error code -702 in NetErrorMapper). */
    public static class NetExceptionTag extends java.io.IOException {
        public NetExceptionTag(String message) {
            super(message);
        }
    }
}
