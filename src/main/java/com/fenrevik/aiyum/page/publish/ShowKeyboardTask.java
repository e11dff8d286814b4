/*
 * Runnable that asks the given InputMethodManager to show the soft keyboard for NoteEditFragment's
 * note edit text. SHOW_IMPLICIT marks the request as not made directly by the user.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardTask implements Runnable {
    public final InputMethodManager inputMethodManager;

    public final NoteEditFragment owner;

    public ShowKeyboardTask(InputMethodManager inputMethodManager, NoteEditFragment owner) {
        this.inputMethodManager = inputMethodManager;
        this.owner = owner;
    }

    @Override
    public void run() {
        inputMethodManager.showSoftInput(owner.getNoteEditText(), InputMethodManager.SHOW_IMPLICIT);
    }
}
