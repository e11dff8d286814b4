/*
 * Shared no-op Function1 over Integer that ignores its argument and returns Unit, for callers that
 * require a callback.
 */
package com.fenrevik.aiyum.page.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IgnoreIntCallback implements Function1<Integer, Unit> {
    public static final IgnoreIntCallback INSTANCE = new IgnoreIntCallback();

    @Override
    public Unit invoke(Integer integer) {
        return Unit.INSTANCE;
    }
}
