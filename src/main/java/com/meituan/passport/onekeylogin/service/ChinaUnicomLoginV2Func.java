/*
 * Wraps a China Unicom login service and three strings fixed at construction as an RxJava
 * two-argument function. Each call builds the user API's chinaunicomLoginV2 request from a token
 * and an auth code, plus the login token and parameters of the service's current
 * OperatorLoginRequest.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.utils.ApiFactories;

import java.util.Objects;

import rx.functions.Func2;

public final class ChinaUnicomLoginV2Func implements Func2 {
    public final ChinaUnicomLoginService loginService;
    public final String serverToken;
    public final String apiName;
    public final String bindApiName;

    public ChinaUnicomLoginV2Func(ChinaUnicomLoginService minaLoginService, String serverToken, String apiName, String bindApiName) {
        this.loginService = minaLoginService;
        this.serverToken = serverToken;
        this.apiName = apiName;
        this.bindApiName = bindApiName;
    }

    @Override // rx.functions.Func2
    public final Object call(Object obj, Object obj2) {
        ChinaUnicomLoginService minaLoginService = this.loginService;
        String serverToken = this.serverToken;
        String apiName = this.apiName;
        String bindApiName = this.bindApiName;
        String token = (String) obj;
        String authCode = (String) obj2;
        Objects.requireNonNull(minaLoginService);
        // The first three arguments are empty strings, and then the auth code is passed before the
        // token. A null request or null login token throws here, even though the service itself is
        // checked first.
        return ApiFactories.getUserApi().chinaunicomLoginV2("", "", "", authCode, token, ((OperatorLoginRequest) minaLoginService.request).loginToken.getValue(), serverToken, apiName, bindApiName, ((OperatorLoginRequest) minaLoginService.request).buildParams());
    }
}
