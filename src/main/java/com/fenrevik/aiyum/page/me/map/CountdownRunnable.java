/*
 * Drives a popup countdown from the activity's refreshToken counter, showing each remaining value
 * through selectTab and hiding the popup when the count runs out.
 */
package com.fenrevik.aiyum.page.me.map;

import android.os.Handler;

/* Ticks the countdown once per second until it reaches zero. */
public final class CountdownRunnable implements Runnable {
    public final PersonalFoodMapActivity activity;
    public final FoodMapUnlockPopupView callback;

    public CountdownRunnable(PersonalFoodMapActivity personalFoodMapActivity, FoodMapUnlockPopupView foodMapUnlockPopupView) {
        this.activity = personalFoodMapActivity;
        this.callback = foodMapUnlockPopupView;
    }

    @Override
    public final void run() {
        PersonalFoodMapActivity personalFoodMapActivity = this.activity;
        int remaining = personalFoodMapActivity.refreshToken - 1;
        personalFoodMapActivity.refreshToken = remaining;
        // Example: starting from 3, the first two runs leave 2 and then 1, and each is shown and
        // reposted; the next run leaves 0 and hides the popup. Without a refreshHandler the count
        // stops after one tick.
        if (remaining > 0) {
            personalFoodMapActivity.selectTab(this.callback, remaining);
            Handler refreshHandler = this.activity.refreshHandler;
            if (refreshHandler != null) {
                refreshHandler.postDelayed(this, 1000L);
            }
        } else {
            this.callback.hide();
        }
    }
}
