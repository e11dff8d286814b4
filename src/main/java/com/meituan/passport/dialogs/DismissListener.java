/*
 * Turns the dialog's dismiss callback into the fragment's animated exit; CancelAwareDialog calls
 * it from cancel.
 */
package com.meituan.passport.dialogs;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BottomDialogFragment dialog;

    public DismissListener(final BottomDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.dialog.animateDismiss();
    }
}
