/*
 * Wraps a cached thread pool created for each instance and reports whether that pool can still
 * take work, meaning it is not null, not shut down and not terminated.
 */
package com.meituan.android.yoda.util;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public final class AsyncExecutor {

    public ExecutorService executor;

    private AsyncExecutor() {
        this.executor = Jarvis.newCachedThreadPool("yoda-async-factory");
    }

    /**
     * 按需生成
     */
    public static AsyncExecutor create() {
        return new AsyncExecutor();

    }
    public final boolean isExecutorUnavailable() {
        return executor == null || executor.isShutdown() || executor.isTerminated();
    }
}
