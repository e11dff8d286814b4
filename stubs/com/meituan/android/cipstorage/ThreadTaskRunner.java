/** Stand-in for the maker's storage SDK: the default task runner, one background thread. */
package com.meituan.android.cipstorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadTaskRunner implements TaskRunner {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void submit(Runnable task) {
        worker.execute(task);
    }
}
