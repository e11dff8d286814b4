/*
 * A shared callback that unboxes the Integer it receives, discards the value and returns Unit; a
 * null argument throws NullPointerException.
 */
package com.fenrevik.aiyum.page.tagcollection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IntIgnoringCallback implements Function1<Integer, Unit> {
    public static final IntIgnoringCallback INSTANCE = new IntIgnoringCallback();

    public IntIgnoringCallback() {
    }

    @Override
    public final Unit invoke(Integer num) {
        num.intValue();
        return Unit.INSTANCE;
    }
}
