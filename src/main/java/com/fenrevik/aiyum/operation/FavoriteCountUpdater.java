/*
 * Keeps the shared count in step with a favorite change. When the new flag differs from the
 * expected previous flag, it publishes count + 1 for true, or count - 1 floored at zero for false.
 * Equal flags change nothing.
 */
package com.fenrevik.aiyum.operation;

import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * ItemStateHolder 的计数更新回调
 */
public final class FavoriteCountUpdater implements Consumer {
    public final ItemStateHolder holder;
    public final Boolean expected;

    @Override
    public final void accept(Object value) {
        ItemStateHolder itemHolder = this.holder;
        Boolean expectedValue = this.expected;
        Boolean favorite = (Boolean) value;
        Objects.requireNonNull(itemHolder);
        if (favorite != expectedValue) {
            if (favorite) {
                SharedStateHolder countHolder = itemHolder.count;
                Integer count = (Integer) countHolder.state.getValue();
                countHolder.state.publish(count + 1);
            } else {
                SharedStateHolder countHolder = itemHolder.count;
                Integer count = (Integer) countHolder.state.getValue();
                // The floor stops the count going negative. Example: a count of 0 with favorite
                // false publishes max(0, -1) = 0. Because publish always emits, subscribers still
                // get an event.
                countHolder.state.publish(Math.max(0, count - 1));
            }

        }
    }

    public FavoriteCountUpdater(ItemStateHolder holder, Boolean expected) {
        this.holder = holder;
        this.expected = expected;
    }
}
