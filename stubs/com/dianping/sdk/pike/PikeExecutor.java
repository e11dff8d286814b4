package com.dianping.sdk.pike;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the maker's Pike long-connection SDK: its single worker thread. */
public final class PikeExecutor {
    static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private PikeExecutor() {
    }

    public static void post(Runnable task) {
        worker.execute(task);
    }
}
