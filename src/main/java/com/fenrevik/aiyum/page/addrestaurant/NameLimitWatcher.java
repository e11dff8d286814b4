/*
 * Caps the watched text at 100 characters, then refreshes the activity's address count,
 * placeholders and address clear button. Unlike the 45-character watcher, it leaves the submit
 * button alone.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import android.text.Editable;
import android.text.TextWatcher;

public final class NameLimitWatcher implements TextWatcher {
    public final YumAddRestaurantActivity activity;

    public NameLimitWatcher(YumAddRestaurantActivity yumAddRestaurantActivity) {
        this.activity = yumAddRestaurantActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String string;
        if (editable == null || (string = editable.toString()) == null) {
            string = "";
        }
        // Characters from position 100 on are deleted. This runs the watcher once more with the
        // trimmed text, which only refreshes the views.
        if (string.length() > 100 && editable != null) {
            editable.delete(100, string.length());
        }
        this.activity.updateAddressCount();
        this.activity.updatePlaceholders();
        this.activity.updateAddressClearButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
