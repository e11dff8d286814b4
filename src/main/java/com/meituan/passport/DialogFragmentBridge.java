/*
 * Bundles a fragment and a dialog into one object of the dialog's callback type; both references
 * are fixed at construction and never change.
 */
package com.meituan.passport;

import com.meituan.passport.dialogs.PassportDialog;

public final class DialogFragmentBridge implements PassportDialog.DialogCallback {

    public final BasePassportFragment fragment;
    public final PassportDialog dialog;

    public DialogFragmentBridge(final BasePassportFragment basePassportFragment,
                                final PassportDialog passportDialog) {
        fragment = basePassportFragment;
        dialog = passportDialog;
    }
}
