/*
 * Refreshes the activity's name clear button each time the attached field gains or loses focus,
 * without looking at the focus flag.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import android.view.View;

public final class RestaurantFocusListener implements View.OnFocusChangeListener {
    public final YumAddRestaurantActivity activity;

    public RestaurantFocusListener(YumAddRestaurantActivity yumAddRestaurantActivity) {
        this.activity = yumAddRestaurantActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        this.activity.updateNameClearButton();
    }
}
