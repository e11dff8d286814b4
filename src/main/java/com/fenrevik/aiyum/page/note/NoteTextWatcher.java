/*
 * Text watcher that tells the fragment each time its content has been edited. Only the
 * after-change hook does anything.
 */
package com.fenrevik.aiyum.page.note;

import android.text.Editable;
import android.text.TextWatcher;

public final class NoteTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        this.fragment.onContentEdited();
    }

    public final NoteDetailFragment fragment;

    public NoteTextWatcher(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }
}
