/*
 * Merges a new boolean with the controller's current countState value into a LoginState. The state
 * is forwarded downstream only when it differs from last[0], which is then replaced. The
 * one-element array is the memory of the last forwarded state. Passing the same array to the count
 * consumer makes the two consumers suppress repeats together.
 */
package com.fenrevik.aiyum.operation;

import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * OneKeyLoginController 的状态去重回调
 */
public final class CountDistinctConsumer implements Consumer {
    public final OneKeyLoginController holder;
    public final Object[] lastValue;
    public final Consumer downstream;

    @Override
    public final void accept(Object value) throws Exception {
        OneKeyLoginController controller = this.holder;
        Object[] last = this.lastValue;
        Consumer next = this.downstream;
        Boolean state = (Boolean) value;
        Objects.requireNonNull(controller);
        OneKeyLoginController.LoginState loginState = new OneKeyLoginController.LoginState(state, controller.countState.getValue());
        // last[0] is replaced before forwarding. A value that comes back into accept during
        // next.accept is therefore compared against the new state.
        if (!loginState.equals(last[0])) {
            last[0] = loginState;
            next.accept(loginState);
        }

    }

    public CountDistinctConsumer(OneKeyLoginController holder, Object[] lastValue, Consumer downstream) {
        this.holder = holder;
        this.lastValue = lastValue;
        this.downstream = downstream;
    }
}
