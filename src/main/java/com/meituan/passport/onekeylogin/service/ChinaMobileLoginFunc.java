/*
 * Wraps a China Mobile login service and three strings fixed at construction as an RxJava
 * two-argument function. Each call turns a token and an auth code into the user API's
 * chinamobileLogin request, and it reads the login token and extra parameters from the service's
 * current OperatorLoginRequest at that moment.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.utils.ApiFactories;

import java.util.Objects;

import rx.functions.Func2;

public final class ChinaMobileLoginFunc implements Func2 {
    public final ChinaMobileLoginService loginService;
    public final String serverToken;
    public final String apiName;
    public final String bindApiName;

    public ChinaMobileLoginFunc(ChinaMobileLoginService serverParams, String serverToken, String apiName, String bindApiName) {
        loginService = serverParams;
        this.serverToken = serverToken;
        this.apiName = apiName;
        this.bindApiName = bindApiName;
    }

    @Override // rx.functions.Func2
    public final Object call(Object obj, Object obj2) {
        ChinaMobileLoginService serverParams = loginService;
        String serverToken = this.serverToken;
        String apiName = this.apiName;
        String bindApiName = this.bindApiName;
        String token = (String) obj;
        String authCode = (String) obj2;
        Objects.requireNonNull(serverParams);
        // The auth code (second argument) is passed before the token (first argument), and the
        // leading argument is always an empty string. A null request or a null login token on the
        // service throws a NullPointerException here; only a null service is checked explicitly.
        return ApiFactories.getUserApi().chinamobileLogin("", authCode, token, ((OperatorLoginRequest) serverParams.request).loginToken.getValue(), serverToken, apiName, bindApiName, ((OperatorLoginRequest) serverParams.request).buildParams());
    }
}
