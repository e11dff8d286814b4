/*
 * Handles the two choices of the error-message dialog on the account login screen. One opens
 * password retrieval, prefilled from the typed mobile number. The other switches to dynamic login
 * through the same fragment method that AccountLoginClickAction calls.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.dialogs.ErrorMessageDialog;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.retrieve.RetrievePassportActivity;
import com.meituan.passport.view.InputMobileView;

public final class AccountLoginDialogListener implements ErrorMessageDialog.Listener {
    public final AccountLoginFragment fragment;

    public AccountLoginDialogListener(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetrievePassword() {
        final InputMobileView mobileInputView = fragment.mobileInputView;
        // The mobile stays null when the input view is absent. In that case, or when the fragment
        // is no longer added, nothing opens.
        final Mobile mobile = mobileInputView != null ? mobileInputView.getParam() : null;
        if (fragment.isAdded() && mobile != null) {
            //跳转至找回密码页面
            RetrievePassportActivity.openPasswordPage(fragment.getActivity(), mobile.number, mobile.countryCode);
        }
    }

    @Override
    public final void onJumpToDynamicLogin() {
        fragment.jumpToDynamicLogin();
    }
}
