package com.meituan.android.common.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Stand-in for the statistics SDK's core worker: one background thread that runs posted tasks in order. */
public final class StatisticsCore {
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "statistics-core");
        t.setDaemon(true);
        return t;
    });
    public final ExecutorService executorService = executor;

    public static final class SingletonHolder {
        public static final StatisticsCore INSTANCE = new StatisticsCore();
    }

    public void post(Runnable task) {
        execute(task);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void scheduleTask(ExecutorService target, Runnable task) {
        target.execute(task);
    }
}
