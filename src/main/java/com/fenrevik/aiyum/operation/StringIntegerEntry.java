/*
 * Stores an int under a string key, boxing it on construction. Every instance returns the same
 * static POOL as its cache.
 */
package com.fenrevik.aiyum.operation;

public final class StringIntegerEntry extends SharedStateHolder<String, Integer> {
    public static final SharedStateHolder.CacheRegistry<String, Integer> POOL = new SharedStateHolder.CacheRegistry<>();

    public StringIntegerEntry(String key, int value) {
        super(key, Integer.valueOf(value));
    }

    @Override
    public final SharedStateHolder.CacheRegistry<String, Integer> cache() {
        return POOL;
    }
}
