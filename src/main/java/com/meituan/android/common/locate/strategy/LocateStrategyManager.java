/*
 * Holds the process-wide locate strategy settings: accuracy, custom and default intervals, minimum
 * distance and a map of named strategy entries. getBestStrategy picks the entry with the smallest
 * interval and breaks ties by the lower priority value. getInterval clamps the effective interval
 * to at least 1000. restartLocator stops and starts a running locator, with the restarting flag
 * raised between the two calls.
 */
package com.meituan.android.common.locate.strategy;

import com.meituan.android.common.locate.locator.Locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocateStrategyManager {
    /**
     * -1 marks the value as unset; getInterval uses customInterval only when it is positive.
     */
    public float accuracy = -1;
    public long customInterval = -1L;

    public ConcurrentHashMap<String, StrategyEntry> strategies = new ConcurrentHashMap<>();

    public long defaultInterval = 1000L;
    public float minDistance = 0L;

    public static volatile LocateStrategyManager instance;

    public boolean restarting = false;

    public void restartLocator() {
        Locator locator = Locator.instance;
        if (null == locator) {
            return;
        }

        // A stopped locator is left stopped rather than started.
        if (!locator.isRunning()) {
            return;
        }

        restarting = true;
        locator.stop();
        locator.start();
        restarting = false;
    }

    public final class StrategyEntry {
        public long interval;
        public float priority;
    }

    private LocateStrategyManager() {
    }

    public static LocateStrategyManager getInstance() {
        if (instance == null) {
            synchronized (LocateStrategyManager.class) {
                if (instance == null) {
                    instance = new LocateStrategyManager();
                }
            }
        }
        return instance;
    }

    public StrategyEntry getBestStrategy() {
        long minInterval = Long.MAX_VALUE;
        StrategyEntry bestEntry = null;

        for (Map.Entry<String, StrategyEntry> entry : strategies.entrySet()) {
            StrategyEntry val = entry.getValue();
            // A strictly smaller interval wins; for A(2000, priority 1) and B(2000, priority 0.5),
            // B wins the tie. An empty map returns null.
            if (minInterval > val.interval) {
                minInterval = val.interval;
                bestEntry = val;
            } else if (minInterval == val.interval) {
                if (bestEntry != null && bestEntry.priority > val.priority) {
                    bestEntry = val;
                }
            }
        }
        return bestEntry;
    }

    public final long getInterval() {
        if (customInterval > 0) {
            // A positive custom interval overrides the default but is raised to 1000, so 500 gives
            // 1000 and 3000 gives 3000.
            return Math.max(customInterval, 1000L);
        }

        return Math.max(defaultInterval, 1000L);
    }

}
