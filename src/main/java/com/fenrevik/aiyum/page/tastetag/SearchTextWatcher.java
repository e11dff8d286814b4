/*
 * Calls the owning popup's updateState after each edit to the watched text, once the Editable
 * holds the new content; the before-change and on-change hooks do nothing.
 */
package com.fenrevik.aiyum.page.tastetag;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final TagInputPopup owner;

    public SearchTextWatcher(TagInputPopup tagInputPopup) {
        this.owner = tagInputPopup;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.owner.updateState();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
