/*
 * Acts as a one-shot window-focus listener that shows the soft keyboard for an EditText once its
 * window gains focus.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.EditText;

public final class ShowKeyboardOnFocus implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final Context context;
    public final EditText editText;

    public ShowKeyboardOnFocus(Context context2, EditText editText2) {
        this.context = context2;
        this.editText = editText2;
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        if (z) {
            Utils.showKeyboard(this.context, this.editText);
        }
        // The listener removes itself after the first focus change, either gain or loss, so a loss
        // drops it without ever showing the keyboard.
        this.editText.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }
}
