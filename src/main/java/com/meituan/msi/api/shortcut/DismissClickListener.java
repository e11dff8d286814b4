/*
 * Click listener for the hint dialog's cancel button: a click dismisses the dialog, but only when
 * a non-null callback was supplied, and the callback itself is never invoked.
 */
package com.meituan.msi.api.shortcut;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final CommentActionListener dialog;
    public final CommentActionListener.Callback callback;

    public DismissClickListener(CommentActionListener dialog, CommentActionListener.Callback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (callback != null) {
            dialog.dismiss();
        }
    }
}
