/**
 * Stand-in for the maker's device badge SDK: the first sync after start; it then checks again each
 * time the app goes to the background and every 30 minutes.
 */
package com.meituan.android.common.badge;

import com.meituan.android.common.metricx.helpers.AppBus;

import java.util.concurrent.TimeUnit;

public final class BadgeSyncCallback implements Runnable {
    static final long INTERVAL_MINUTES = 30;

    @Override
    public void run() {
        BadgeEngine engine = BadgeEngine.instance;
        if (engine == null) {
            return;
        }
        BadgeEngine.syncBadges(engine.dataManager, engine.storage);
        AppBus.AppBusHolder.instance.addBackgroundListener(new LifecycleCheckListener(engine), false);
        ExecutorHolder holder = engine.executorHolder;
        if (holder.executor != null) {
            holder.executor.scheduleAtFixedRate(new ExecutorTask(holder, new IntervalCheckTask(engine)),
                    INTERVAL_MINUTES, INTERVAL_MINUTES, TimeUnit.MINUTES);
        }
    }
}
