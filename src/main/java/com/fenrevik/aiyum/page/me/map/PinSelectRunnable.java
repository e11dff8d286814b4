/*
 * Deferred task that reloads the pins with the first flag set and a given index. It hands
 * requestPins a PinSelectAction, so the same pin is selected when that action runs.
 */
package com.fenrevik.aiyum.page.me.map;

import com.fenrevik.aiyum.data.map.MapPinDTO;

public final class PinSelectRunnable implements Runnable {
    public final PersonalFoodMapActivity activity;
    public final Integer index;
    public final MapPinDTO pin;

    public PinSelectRunnable(PersonalFoodMapActivity personalFoodMapActivity, Integer num, MapPinDTO mapPinDTO) {
        this.activity = personalFoodMapActivity;
        this.index = num;
        this.pin = mapPinDTO;
    }

    @Override
    public final void run() {
        PersonalFoodMapActivity personalFoodMapActivity = this.activity;
        PersonalFoodMapActivity.requestPins(personalFoodMapActivity, true, null, null, this.index, new PinSelectAction(personalFoodMapActivity, this.pin), 6);
    }
}
