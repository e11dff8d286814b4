/*
 * Kotlin no-argument callback that, when invoked, selects one fixed pin in the activity with the
 * flag false, then returns Unit as the function type requires.
 */
package com.fenrevik.aiyum.page.me.map;

import com.fenrevik.aiyum.data.map.MapPinDTO;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PinSelectAction implements Function0<Unit> {
    public final PersonalFoodMapActivity activity;
    public final MapPinDTO pin;

    public PinSelectAction(PersonalFoodMapActivity personalFoodMapActivity, MapPinDTO mapPinDTO) {
        this.activity = personalFoodMapActivity;
        this.pin = mapPinDTO;
    }

    @Override
    public final Unit invoke() {
        PersonalFoodMapActivity.selectPin(this.activity, this.pin, false);
        return Unit.INSTANCE;
    }
}
