/*
 * Reacts to each edit of the input after the change is applied. The character counter is refreshed
 * on every change, and in HOMETOWN mode the full current text is also sent to the hometown picker
 * as a search query.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputTextWatcher implements TextWatcher {
    public final EditInfoView editInfoView;

    public InputTextWatcher(EditInfoView editInfoView) {
        this.editInfoView = editInfoView;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        this.editInfoView.refreshCounter();
        if (this.editInfoView.mode == EditInfoType.HOMETOWN) {
            // The whole text is searched each time, not just the changed span.
            this.editInfoView.hometownPicker.search(editable.toString());
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
