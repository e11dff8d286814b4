package com.fenrevik.aiyum.page.me;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A function that does nothing and returns Unit.
 */
public final class ReturnUnitFunction implements Function0 {
    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
