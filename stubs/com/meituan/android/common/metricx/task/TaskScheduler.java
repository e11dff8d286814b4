package com.meituan.android.common.metricx.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Stand-in for the monitoring SDK's shared scheduler: one background thread for timed tasks. */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public final ScheduledExecutorService scheduler;
    public volatile boolean running;

    private TaskScheduler() {
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "metricx-scheduler");
            t.setDaemon(true);
            return t;
        });
        running = true;
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }
}
