/*
 * Lazily created process-wide holder for a raw-typed concurrent map; nothing here reads or writes
 * it, so its keys and values are whatever callers store.
 */
package com.meituan.android.common.locate.strategy;

import java.util.concurrent.ConcurrentHashMap;

public final class StrategyCache {
    /**
     * Volatile, so the double-checked creation publishes a fully built instance.
     */
    public static volatile StrategyCache instance;

    public final ConcurrentHashMap cache = new ConcurrentHashMap<>();

    private StrategyCache() {
    }

    public static StrategyCache getInstance() {
        if (instance == null) {
            synchronized (StrategyCache.class) {
                if (instance == null) {
                    instance = new StrategyCache();
                }
            }
        }
        return instance;
    }

}
