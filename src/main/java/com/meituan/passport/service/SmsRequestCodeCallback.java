/*
 * Stores an SMS request code result into the owning service's request and then resumes its
 * yodaHelper.
 */
package com.meituan.passport.service;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.request.CommonParams;
import com.meituan.passport.pojo.response.SmsRequestCode;

public final class SmsRequestCodeCallback implements ResultCallback<SmsRequestCode> {
    public final LoginAuthService owner;

    @Override
    public final void onSuccess(SmsRequestCode result) {
        // A null result or a host that is gone leaves the request unchanged and the helper not
        // resumed.
        if (owner.getActivity() != null && result != null) {
            CommonParams request = (CommonParams) owner.request;
            request.requestCode.value = result.value;
            request.action = result.action;
            owner.yodaHelper.resume();
        }
    }

    public SmsRequestCodeCallback(LoginAuthService owner) {
        this.owner = owner;
    }
}
