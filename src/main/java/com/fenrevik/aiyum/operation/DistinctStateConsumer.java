/*
 * Combines a favorite flag with the holder's current count into a Snapshot, and forwards it only
 * when it differs from last[0]. Snapshot.equals compares both fields and rejects null, so the
 * first value always goes through. Example: with last[0] at (true, 5), true is dropped and false
 * forwards (false, 5).
 */
package com.fenrevik.aiyum.operation;

import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * ItemStateHolder 的去重回调
 */
public final class DistinctStateConsumer implements Consumer {
    public final ItemStateHolder holder;
    public final Object[] lastValue;
    public final Consumer downstream;

    @Override
    public final void accept(Object value) throws Exception {
        ItemStateHolder itemHolder = this.holder;
        Object[] last = this.lastValue;
        Consumer next = this.downstream;
        Boolean favorite = (Boolean) value;
        Objects.requireNonNull(itemHolder);
        ItemStateHolder.Snapshot snapshot = new ItemStateHolder.Snapshot(favorite, itemHolder.count.getValue());
        if (!snapshot.equals(last[0])) {
            last[0] = snapshot;
            next.accept(snapshot);
        }

    }

    public DistinctStateConsumer(ItemStateHolder holder, Object[] lastValue, Consumer downstream) {
        this.holder = holder;
        this.lastValue = lastValue;
        this.downstream = downstream;
    }
}
