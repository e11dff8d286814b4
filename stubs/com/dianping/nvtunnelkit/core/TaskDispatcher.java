package com.dianping.nvtunnelkit.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the maker's tunnel kit: runs posted tasks in order on one background thread. */
public final class TaskDispatcher {
    public static final TaskDispatcher shared = new TaskDispatcher();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable task) {
        executor.execute(task);
    }
}
