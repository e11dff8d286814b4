/*
 * Shared, stateless no-op Kotlin callback that returns Unit when invoked.
 */
package com.fenrevik.aiyum.page.me.map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitProvider implements Function0<Unit> {
    public static final UnitProvider INSTANCE = new UnitProvider();

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
