/*
 * Runs submitted Runnables on a cached thread pool created through Jarvis. The private constructor
 * builds the pool the first time Holder.instance is initialized, so executor stays null until
 * Holder is first used, and submit reads it through that instance.
 */
package com.meituan.mtwebkit.internal;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class TaskExecutor {
    public static ExecutorService executor;

    static {
        new Handler(Looper.getMainLooper());
    }

    private TaskExecutor() {

        executor = Jarvis.newCachedThreadPool("MTWebView-ThreadPool");
    }

    public static final class Holder {
        public static final TaskExecutor instance = new TaskExecutor();

        private Holder() {
        }
    }

    public final Future<?> submit(Runnable runnable) {

        return executor.submit(runnable);
    }
}
