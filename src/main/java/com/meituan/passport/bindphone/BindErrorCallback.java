/*
 * Turns a failed bind request into a visible error on the owning bind fragment. An error another
 * handler already dealt with is left alone; otherwise the fragment's error text is shown, with a
 * fixed string for two known codes and the exception's own message for the rest.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.StringRes2;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;

public final class BindErrorCallback implements ApiErrorListener {
    public final BindPhoneBaseFragment fragment;

    public BindErrorCallback(BindPhoneBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onError(ApiException e, boolean handled) {
        if (handled) {
            return true;
        }
        fragment.errorText.setVisibility(View.VISIBLE);
        // Codes 121008 and 121019 also clear the entered code: 121008 picks the code-error string,
        // and 121019 picks the timeout string.
        switch (e.code) {
            case 121008:
            case 121019:
                fragment.verificationView.clearInput();
                fragment.errorText.setText(e.code == 121008 ? StringRes2.passport_sms_code_error : StringRes2.passport_sms_code_timeout);
                break;
            default:
                fragment.errorText.setText(e.getMessage());
                break;
        }
        return false;
    }
}
