/*
 * Handles a failed SMS-code request for third-party phone binding. It resets the send hint to the
 * masked mobile and shows the exception message in the fragment's error text when there is one. It
 * then logs the failure and returns false.
 */
package com.meituan.passport.bindphone;

import com.meituan.passport.StringRes2;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.utils.Utils;

public final class DynamicBindPhoneErrorCallback implements ApiErrorListener {
    private final DynamicBindPhoneFragment fragment;

    public DynamicBindPhoneErrorCallback(DynamicBindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(ApiException apiException, boolean isAccountException) {
        fragment.sendHintText.setText(Utils.getString(fragment.getContext(), StringRes2.passport_sms_will_send_to_mobile, fragment.getMaskedMobileHint()));
        // A null exception leaves the previous error text unchanged.
        if (apiException != null) {
            fragment.errorText.setText(apiException.getMessage());
        }
        BabelConstants.logError("三方绑定获取短信失败");
        return false;
    }
}
