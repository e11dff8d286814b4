/*
 * Wires the manager at start-up. It caches the monitor, creates the sync controller, the service
 * controller and the push handler, then schedules two delayed jobs on a new scheduler's executor.
 */
package com.meituan.android.common.horn2;

import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.storage.HornLocalStorage;

import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class InitTask implements Runnable {
    public final HornManager manager;

    public InitTask(HornManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // 初始化时取一次monitor
        manager.monitor = HornRuntime.getHornInstance().getMonitor();
        HornMonitor.monitor = manager.monitor;
        LogNode logItem = new LogNode(1);
        logItem.type = "inner_logic";
        HornMonitor.log(logItem.toString());

        // init strategy
        Objects.requireNonNull(HornRuntime.getHornInstance());
        manager.strategy = new HornSyncController(manager, manager.storage);

        // init storage monitor
        if (manager.storage instanceof HornLocalStorage) {
            ((HornLocalStorage) manager.storage).monitor = manager.monitor;
        }

        // All manager components are assigned before either job is scheduled.
        manager.serviceRegistry = new HornServiceController(manager, manager.storage);

        manager.pushState = new SharkPushHandler(manager, HornRuntime.appContext);

        // scheduler
        HornScheduler scheduler = new HornScheduler(manager);
        // Both delays shrink by the instance's offset: offset 2 gives 4 and 8 seconds. A zero or
        // negative result makes the executor run the job with no delay.
        int earlyDelay = 6 - HornRuntime.getHornInstance().getDelayOffset();
        int lateDelay = 10 - HornRuntime.getHornInstance().getDelayOffset();
        ScheduledExecutorService executor = scheduler.scheduledExecutor;
        ConfigRefreshTask earlyTask = new ConfigRefreshTask(scheduler);
        TimeUnit unit = TimeUnit.SECONDS;
        executor.schedule(earlyTask, earlyDelay, unit);
        scheduler.scheduledExecutor.schedule(new HornServiceRunnable(scheduler), lateDelay, unit);
    }
}
