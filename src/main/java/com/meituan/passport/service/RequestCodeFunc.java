/*
 * Func2 that turns a request code and a mobile into the peaseRequestCode API call for an SMS code,
 * using the owner's MobileParams.
 */
package com.meituan.passport.service;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.utils.ApiFactories;

import java.util.Objects;

import rx.functions.Func2;

public final class RequestCodeFunc implements Func2 {

    public final SmsRequestCodeService owner;
    public final boolean useVoice;

    public RequestCodeFunc(SmsRequestCodeService owner, boolean useVoice) {
        this.owner = owner;
        this.useVoice = useVoice;
    }

    @Override
    public final Object call(Object requestCode, Object mobile) {
        BaseLoginService service = this.owner;
        boolean useVoice = this.useVoice;
        String requestCode1 = (String) requestCode;
        String mobile1 = (String) mobile;
        Objects.requireNonNull(service);
        return ApiFactories.getAccountApi().peaseRequestCode(((MobileParams) service.request).buildParams(), 1, 1, useVoice ? String.valueOf(PassportConfig.getRegion()) : "", 0, requestCode1, mobile1);
    }
}
