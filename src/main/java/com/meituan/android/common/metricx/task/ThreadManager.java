/*
 * Keeps one shared ThreadManager that owns a single-thread scheduled executor from Jarvis, created
 * on the first getInstance call. postDelayed runs callers' tasks on that one thread, each wrapped
 * in SafeRunnable.
 */
package com.meituan.android.common.metricx.task;

import com.meituan.android.common.metricx.helpers.SafeRunnable;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadManager {
    public static volatile ThreadManager instance;
    public ScheduledExecutorService executor;
    public volatile boolean started = false;

    private ThreadManager() {

    }

    /**
     * Works in two double-checked stages: the instance is created under the class lock, then the
     * executor under the instance's own lock. started is volatile and written after executor, so a
     * thread that sees started as true also sees the executor.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        if (!instance.started) {
            ThreadManager manager = instance;
            if (!manager.started) {
                synchronized (manager) {
                    if (!manager.started) {
                        //使用单线程线程池
                        manager.executor = Jarvis.newSingleThreadScheduledExecutor("ThreadManager");
                        manager.started = true;
                    }
                }
            }
        }
        return instance;
    }


    /**
     * The delay is in milliseconds, so 500 runs the task about half a second later. A task posted
     * before the executor exists is dropped silently.
     */
    public final void postDelayed(Runnable runnable, long delay) {
        if (!started) {
            return;
        }
        if (this.executor == null) {
            return;
        }
        this.executor.schedule(new SafeRunnable(runnable), delay, TimeUnit.MILLISECONDS);
    }
}
