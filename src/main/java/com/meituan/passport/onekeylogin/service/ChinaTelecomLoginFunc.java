/*
 * Wraps a China Telecom login service and three strings fixed at construction as an RxJava
 * two-argument function. Its call builds the user API's chinatelecomLogin request from a token and
 * an auth code, plus the login token and parameters of the service's current OperatorLoginRequest.
 */
package com.meituan.passport.onekeylogin.service;

import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.utils.ApiFactories;

import java.util.Objects;

import rx.functions.Func2;

public final class ChinaTelecomLoginFunc implements Func2 {
    public final ChinaTelecomLoginService loginService;
    public final String attributeValue;
    public final String rawServletPath;
    public final String ticket;

    public ChinaTelecomLoginFunc(ChinaTelecomLoginService minaLoginService, String attributeValue, String rawServletPath, String ticket) {
        this.loginService = minaLoginService;
        this.attributeValue = attributeValue;
        this.rawServletPath = rawServletPath;
        this.ticket = ticket;
    }

    @Override // rx.functions.Func2
    public final Object call(Object obj, Object obj2) {
        ChinaTelecomLoginService minaLoginService = this.loginService;
        String attributeValue = this.attributeValue;
        String rawServletPath = this.rawServletPath;
        String ticket = this.ticket;
        String token = (String) obj;
        String authCode = (String) obj2;
        Objects.requireNonNull(minaLoginService);
        // The call passes, in order: an empty string, the auth code, the token, the login token,
        // the three stored strings in field order, and the parameters. A null request or null
        // login token throws here; only a null service is checked explicitly.
        return ApiFactories.getUserApi().chinatelecomLogin("", authCode, token, ((OperatorLoginRequest) minaLoginService.request).loginToken.getValue(), attributeValue, rawServletPath, ticket, ((OperatorLoginRequest) minaLoginService.request).buildParams());
    }
}
