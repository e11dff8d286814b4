/*
 * Adapts a Kotlin one-argument function to java.util.function.Consumer: accept hands each value to
 * the function and discards its result.
 */
package com.fenrevik.aiyum.page.note;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

public final class BitmapSaveTask implements Consumer {
    public final Function1 callback;

    public BitmapSaveTask(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        this.callback.invoke(value);
    }
}
