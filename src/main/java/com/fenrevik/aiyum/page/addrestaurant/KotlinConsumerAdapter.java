/*
 * Lets a Kotlin one-argument function stand in where a java.util.function.Consumer is expected.
 * Each accepted value is passed on, and the function's return value is dropped.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import java.util.function.Consumer;

public final class KotlinConsumerAdapter implements Consumer {
    public final kotlin.jvm.functions.Function1 function;

    public KotlinConsumerAdapter(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        this.function.invoke(obj);
    }
}
