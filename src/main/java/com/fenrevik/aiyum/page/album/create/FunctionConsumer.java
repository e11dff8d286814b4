/*
 * Adapts a Kotlin one-argument function to java.util.function.Consumer: accept passes each value
 * unchanged to the function and discards its result.
 */
package com.fenrevik.aiyum.page.album.create;

import java.util.function.Consumer;

public final class FunctionConsumer implements Consumer {
    public final kotlin.jvm.functions.Function1 function;

    public FunctionConsumer(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        kotlin.jvm.functions.Function1 function = this.function;
        AlbumCreateActivity.Companion companion = AlbumCreateActivity.Companion;
        function.invoke(obj);
    }
}
