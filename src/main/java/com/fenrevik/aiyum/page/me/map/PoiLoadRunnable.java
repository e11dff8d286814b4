/*
 * Deferred task that reloads the pins with the first flag false and the stored page index. It
 * passes a MapPinLoader built from the stored query as the follow-up function, and either stored
 * value may be null.
 */
package com.fenrevik.aiyum.page.me.map;

public final class PoiLoadRunnable implements Runnable {
    public final PersonalFoodMapActivity activity;
    public final Integer pageIndex;
    public final String query;

    public PoiLoadRunnable(PersonalFoodMapActivity personalFoodMapActivity, Integer num, String str) {
        this.activity = personalFoodMapActivity;
        this.pageIndex = num;
        this.query = str;
    }

    @Override
    public final void run() {
        PersonalFoodMapActivity personalFoodMapActivity = this.activity;
        // last argument is the default-arguments mask
        PersonalFoodMapActivity.requestPins(personalFoodMapActivity, false, null, null, this.pageIndex, (kotlin.jvm.functions.Function0) new MapPinLoader(personalFoodMapActivity, this.query), 6);
    }
}
