/*
 * Kotlin no-argument callback that dismisses the held PoiListSheet each time it is invoked, then
 * returns Unit as a Kotlin lambda would.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionCallbackAdapter implements Function0 {
    public ActionCallbackAdapter(PoiListSheet target) {
        this.target = target;
    }

    @Override
    public final Object invoke() {
        target.dismiss();
        return Unit.INSTANCE;
    }

    public final PoiListSheet target;
}
