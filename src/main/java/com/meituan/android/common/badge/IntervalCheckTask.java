/*
 * Periodic check that calls syncBadges with the engine's data manager and storage only when
 * hasUpdated returns true, logging the outcome at level 1.
 */
package com.meituan.android.common.badge;

public final class IntervalCheckTask implements Runnable {

    public final BadgeEngine engine;

    public IntervalCheckTask(BadgeEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        boolean hasUpdated = engine.dataManager.hasUpdated();
        if (BadgeEngine.shouldLog(1)) {
            BadgeEngine.logDebug("badge_engine", "interval check, has updated: " + hasUpdated);
        }
        if (hasUpdated) {
            BadgeEngine.syncBadges(engine.dataManager, engine.storage);
        }
    }
}
