/*
 * Builds the SMS login call for SmsLoginService: when combineLatestFlatMap supplies its two
 * strings, it sends the service's request parameters with the verified SMS response code.
 */
package com.meituan.passport.service;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.utils.ApiFactories;

import rx.Observable;
import rx.functions.Func2;

public final class MobileLoginFunc implements Func2<String, String, Observable<User>> {
    public final SmsLoginService service;
    public final boolean useConfig;
    public final String loginConfig;

    public MobileLoginFunc(SmsLoginService service, boolean useConfig, String loginConfig) {
        this.service = service;
        this.useConfig = useConfig;
        this.loginConfig = loginConfig;
    }

    @Override
    public Observable<User> call(String ncRiskConfig, String token2) {
        // The cast relies on SmsLoginService.execute() having checked that smsResult is an
        // SmsVerifyResult; when useConfig is false the login parameter is sent as an empty string.
        return ApiFactories.getAccountApi().mobileLoginv3(service.request.buildParams(), ((SmsVerifyResult) service.smsResult).responseCode, ncRiskConfig, token2, useConfig ? String.valueOf(PassportConfig.getLoginParam()) : "", loginConfig);
    }
}
