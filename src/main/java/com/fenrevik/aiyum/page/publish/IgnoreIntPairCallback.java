/*
 * Shared no-op Function2 that ignores both Integer arguments and returns Unit, for callers that
 * require a two-argument callback.
 */
package com.fenrevik.aiyum.page.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IgnoreIntPairCallback implements Function2<Integer, Integer, Unit> {
    public static final IgnoreIntPairCallback INSTANCE = new IgnoreIntPairCallback();

    @Override
    public Unit invoke(Integer integer, Integer integer2) {
        return Unit.INSTANCE;
    }
}
