/*
 * Click listener that ShortcutApi attaches to the hint dialog's confirm button when that button
 * has text; it keeps only the callback it is given.
 */
package com.meituan.msi.api.shortcut;

import android.view.View;

public final class DialogActionClickListener implements View.OnClickListener {

    public final CommentActionListener.Callback callback;

    public DialogActionClickListener(CommentActionListener dialog, CommentActionListener.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
    }
}
