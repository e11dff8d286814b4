/*
 * Forwards the account dialog's confirm event to the login fragment passed at construction by
 * calling its onDialogConfirm.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.dialogs.AccountDialog;

public final class AccountDialogCallback implements AccountDialog.OnConfirmListener {

    public final DynamicAccountLoginFragment fragment;

    public AccountDialogCallback(DynamicAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.onDialogConfirm();
    }
}
