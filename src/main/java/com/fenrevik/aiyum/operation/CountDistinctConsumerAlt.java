/*
 * Counterpart for count changes. It builds a LoginState from the controller's current primaryTask
 * value and the incoming count. The state is forwarded only when it differs from last[0], which it
 * then replaces. Unlike the boolean consumer, it does not null-check the controller before use.
 */
package com.fenrevik.aiyum.operation;

import io.reactivex.functions.Consumer;

/**
 * OneKeyLoginController 的计数去重回调
 */
public final class CountDistinctConsumerAlt implements Consumer {
    public final OneKeyLoginController holder;
    public final Object[] lastValue;
    public final Consumer downstream;

    @Override
    public final void accept(Object value) throws Exception {
        OneKeyLoginController controller = this.holder;
        Object[] last = this.lastValue;
        Consumer next = this.downstream;
        Integer count = (Integer) value;
        OneKeyLoginController.LoginState loginState = new OneKeyLoginController.LoginState(controller.primaryTask.getValue(), count);
        if (!loginState.equals(last[0])) {
            last[0] = loginState;
            next.accept(loginState);
        }
    }

    public CountDistinctConsumerAlt(OneKeyLoginController holder, Object[] lastValue, Consumer downstream) {
        this.holder = holder;
        this.lastValue = lastValue;
        this.downstream = downstream;
    }
}
