/*
 * Forwards dialog button clicks to a wrapped listener. Once bound to a dialog, it drops that
 * listener when the dialog's window detaches, so later clicks do nothing and this object no longer
 * references the listener.
 */
package com.meituan.android.yoda.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public DialogInterface.OnClickListener listener;

    public DialogClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public final void bindToDialog(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public final void onWindowAttached() {
                // ignore
            }

            @Override
            public final void onWindowDetached() {
                listener = null;
            }
        });
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The field is read into a local, so a detach that clears it between the null check and
        // the call cannot cause a null dereference.
        DialogInterface.OnClickListener current = listener;
        if (current != null) {
            current.onClick(dialog, which);
        }
    }
}
