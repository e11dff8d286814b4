/** Stand-in for the maker's web container (EH): its background executor and the main thread's handler. */
package com.sankuai.eh.component.service.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadHelper {
    private static final ThreadHelper INSTANCE = new ThreadHelper();

    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ehc-worker");
        thread.setDaemon(true);
        return thread;
    });
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public static ThreadHelper get() {
        return INSTANCE;
    }

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public void execute(Executor target, Runnable task) {
        (target == null ? executor : target).execute(task);
    }
}
