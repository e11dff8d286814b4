/*
 * Lazily creates one process-wide holder for two Jarvis executors. The single-thread executor
 * behind execute() runs tasks one at a time in the order they were submitted. The second is a
 * low-priority single-thread scheduler named for report consumption.
 */
package com.dianping.sdk.pike.util;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class PikeThreadManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager to other
     * threads.
     */
    public static volatile PikeThreadManager instance;
    public final ExecutorService singleThreadExecutor;

    public final ScheduledExecutorService reportScheduler;

    private PikeThreadManager() {
        singleThreadExecutor = Jarvis.newSingleThreadExecutor("pike-global-thread-jarvis",
                "pike-global-thread-jarvis", 60L);
        reportScheduler = Jarvis.newSingleThreadScheduledExecutor("pike_report_rrpc_consume_thread",
                ThreadPriority.PRIORITY_LOW);
    }

    public static PikeThreadManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two racing
        // threads from each building a manager.
        if (instance == null) {
            synchronized (PikeThreadManager.class) {
                if (instance == null) {
                    instance = new PikeThreadManager();
                }
            }
        }
        return instance;
    }

    public final void execute(Runnable runnable) {
        singleThreadExecutor.execute(runnable);
    }
}
