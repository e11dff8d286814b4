/*
 * Runs the same update check as IntervalCheckTask whenever the app goes to the background.
 */
package com.meituan.android.common.badge;

import com.meituan.android.common.metricx.helpers.AppBus;

public final class LifecycleCheckListener implements AppBus.BackgroundListener {

    public final BadgeEngine engine;

    public LifecycleCheckListener(BadgeEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onBackground() {
        ExecutorHolder executorHolder = engine.executorHolder;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean hasUpdated = engine.dataManager.hasUpdated();
                if (BadgeEngine.shouldLog(1)) {
                    BadgeEngine.logDebug("badge_engine", "lifecycle check, has updated: " + hasUpdated);
                }
                if (hasUpdated) {
                    BadgeEngine.syncBadges(engine.dataManager, engine.storage);
                }
            }
        };
        // The check is queued on the engine's executor, wrapped in ExecutorTask, so the background
        // callback returns at once and syncing runs off the caller's thread. The executor must
        // already have been set by getInstance, or this throws NullPointerException.
        executorHolder.executor.execute(new ExecutorTask(executorHolder, task));
    }
}
