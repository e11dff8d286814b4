package com.meituan.android.common.statistics.base;

/**
 * Holds a value shared between threads.
 * The value is volatile so that readers always see the latest written value.
 */
public abstract class ValueHolder<T> {
    /**
     * Volatile gives visibility only; read-then-write sequences on value are not atomic.
     */
    public volatile T value;

    /** Makes the value the first time it is asked for. */
    public abstract T create();
}
