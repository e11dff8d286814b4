/** Stand-in for the metrics SDK's named task scheduler: runs delayed and periodic tasks on one background thread, logging a task that throws by its name. */
package com.meituan.metrics.util;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelayedTaskScheduler {
    public final ScheduledExecutorService executor;

    public DelayedTaskScheduler(String threadName) {
        this.executor = Jarvis.newSingleThreadScheduledExecutor(threadName);
    }

    public ScheduledFuture<?> postDelayed(Runnable task, long delayMillis, String name) {
        return executor.schedule(wrap(task, name), delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs the task every periodMillis, the first time one period from now. */
    public ScheduledFuture<?> schedulePeriodic(Runnable task, long periodMillis, String name) {
        return executor.scheduleWithFixedDelay(wrap(task, name), periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    private static Runnable wrap(final Runnable task, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    MetricsLog.errorThrowable("DelayedTaskScheduler", name + " failed", e);
                }
            }
        };
    }
}
