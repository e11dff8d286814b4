/*
 * Integer count shared per album id through the static COUNT_CACHE. Instances with the same id
 * share one ObservableValue. Constructing one with a different initial count overwrites the value
 * every sharer sees.
 */
package com.fenrevik.aiyum.operation;

/**
 * 计数状态管理器
 */
public final class CountStateHolder extends SharedStateHolder<String, Integer> {
    public static final SharedStateHolder.CacheRegistry<String, Integer> COUNT_CACHE = new SharedStateHolder.CacheRegistry<>();

    @Override
    public final SharedStateHolder.CacheRegistry<String, Integer> cache() {
        return COUNT_CACHE;
    }

    public CountStateHolder(String albumId, int initialCount) {
        super(albumId, initialCount);
    }
}
