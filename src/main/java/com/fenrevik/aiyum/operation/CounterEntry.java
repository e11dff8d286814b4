/*
 * Holds a shared integer count under a composed string key, kept in one static registry for all
 * instances, and adds a delta to it.
 */
package com.fenrevik.aiyum.operation;

public final class CounterEntry extends SharedStateHolder<String, Integer> {

    public static final CacheRegistry<String, Integer> registry = new SharedStateHolder.CacheRegistry<>();

    public CounterEntry(String str, int i, int count) {
        // The key puts the mediaTypeName of i before str, so the same str under different i values
        // gives separate entries.
        super(com.meituan.passport.login.LoginTypes.mediaTypeName(i) + str, count);
    }

    @Override
    public final CacheRegistry<String, Integer> cache() {
        return registry;
    }

    public static CounterEntry of(String str, int i) {
        // Fixes the type argument at 2; the i passed here is the starting count, not the type.
        return new CounterEntry(str, 2, i);
    }

    public final void increment(int i) {
        ObservableValue<Integer> state = this.state;
        state.update(state.getValue().intValue() + i);
    }
}
