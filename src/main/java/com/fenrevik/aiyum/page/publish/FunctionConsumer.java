/*
 * Adapts a Kotlin Function1 to java.util.function.Consumer: accept passes the value to the
 * function and drops whatever it returns.
 */
package com.fenrevik.aiyum.page.publish;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

public final class FunctionConsumer implements Consumer {
    public final Function1 function;

    public FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public void accept(Object v) {
        function.invoke(v);
    }
}
