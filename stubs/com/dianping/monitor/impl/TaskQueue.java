// Monitor SDK's task queue: tasks added within one flush delay are run together, in order, as one batch on the shared executor.
package com.dianping.monitor.impl;

import com.dianping.monitor.MonitorLog;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskQueue {
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public final Object lock = new Object();
    public final LinkedList<Runnable> pending = new LinkedList<>();
    public final AtomicBoolean flushScheduled = new AtomicBoolean(false);
    public final long flushDelayMillis;

    public TaskQueue(long flushDelayMillis) {
        this.flushDelayMillis = flushDelayMillis;
    }

    public void add(Runnable task) {
        synchronized (lock) {
            pending.add(task);
        }
        if (flushScheduled.compareAndSet(false, true)) {
            executor.schedule(new FlushTask(this), flushDelayMillis, TimeUnit.MILLISECONDS);
        }
    }

    /** One flushed batch: runs its tasks in the order they were added; one failing task doesn't stop the rest. */
    public final class BatchTask implements Runnable {
        public final List<Runnable> tasks;

        public BatchTask(List<Runnable> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            for (Runnable task : tasks) {
                try {
                    task.run();
                } catch (Throwable t) {
                    MonitorLog.logException(t);
                }
            }
        }
    }
}
