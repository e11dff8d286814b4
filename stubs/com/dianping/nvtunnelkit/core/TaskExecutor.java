/** Stand-in for the maker's tunnel kit: its background task thread. */
package com.dianping.nvtunnelkit.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static final TaskExecutor instance = new TaskExecutor();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "nvtunnelkit-task");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<Runnable, Future<?>> pending = new HashMap<>();

    private TaskExecutor() {
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs the task on the task thread; until it starts, cancel(task) takes it back. */
    public void execute(final Runnable task) {
        synchronized (pending) {
            pending.put(task, executor.submit(new Runnable() {
                @Override
                public void run() {
                    synchronized (pending) {
                        pending.remove(task);
                    }
                    task.run();
                }
            }));
        }
    }

    public void cancel(Runnable task) {
        Future<?> future;
        synchronized (pending) {
            future = pending.remove(task);
        }
        if (future != null) {
            future.cancel(false);
        }
    }
}
