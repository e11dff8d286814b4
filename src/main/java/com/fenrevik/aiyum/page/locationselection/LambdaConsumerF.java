/*
 * Bridges a Kotlin Function1 into a java.util.function.Consumer, forwarding each accepted value to
 * it and ignoring the return.
 */
package com.fenrevik.aiyum.page.locationselection;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

public final class LambdaConsumerF implements Consumer {
    public final Function1 function;

    public LambdaConsumerF(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        Function1 tmp = this.function;
        tmp.invoke(t);
    }
}
