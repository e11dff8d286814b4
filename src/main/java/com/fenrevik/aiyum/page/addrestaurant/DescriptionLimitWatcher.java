/*
 * Caps the watched text at 45 characters, then refreshes the activity's name count, placeholders,
 * submit button and name clear button after every edit.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import android.text.Editable;
import android.text.TextWatcher;

public final class DescriptionLimitWatcher implements TextWatcher {
    public final YumAddRestaurantActivity activity;

    public DescriptionLimitWatcher(YumAddRestaurantActivity yumAddRestaurantActivity) {
        this.activity = yumAddRestaurantActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String string;
        if (editable == null || (string = editable.toString()) == null) {
            string = "";
        }
        // Pasting 50 characters deletes positions 45 to 50. That deletion runs this watcher again,
        // and the second pass finds 45 characters and only refreshes the views.
        if (string.length() > 45 && editable != null) {
            editable.delete(45, string.length());
        }
        this.activity.updateNameCount();
        this.activity.updatePlaceholders();
        this.activity.updateSubmitButton();
        this.activity.updateNameClearButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
