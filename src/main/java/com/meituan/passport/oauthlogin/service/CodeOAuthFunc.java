/*
 * Issues the authorization-code login call that OAuthLoginService runs for the "weixin" provider,
 * sending credential.authCode where the access-token variant sends its JSON-wrapped token.
 */
package com.meituan.passport.oauthlogin.service;

import com.meituan.passport.oauthlogin.model.OAuthCredential;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.utils.ApiFactories;

import rx.functions.Func2;

public final class CodeOAuthFunc implements Func2 {
    public final String appId;
    public final OAuthCredential credential;
    public final OAuthLoginService loginService;
    public final boolean needBind;
    public final String oauthType;
    public final String phoneNumber;

    /**
     * The service is stored rather than its params, so the request params are read when call()
     * runs, not when this object is built.
     */
    public CodeOAuthFunc(OAuthLoginService loginService, String oauthType, String appId, OAuthCredential credential, boolean needBind, String phoneNumber) {
        this.loginService = loginService;
        this.oauthType = oauthType;
        this.appId = appId;
        this.credential = credential;
        this.needBind = needBind;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final Object call(Object obj, Object obj2) {
        OAuthLoginService service = this.loginService;
        String type = this.oauthType;
        String appIdParam = this.appId;
        OAuthCredential oAuthCredential = this.credential;
        boolean bind = this.needBind;
        String phone = this.phoneNumber;
        // Both values must be Strings and are forwarded unchanged; the two empty strings fill
        // fixed argument slots.
        String firstResult = (String) obj;
        String secondResult = (String) obj2;
        return ApiFactories.getOpenApi().codeOauth(((WrappedParams) service.request).getParams(), type, appIdParam, oAuthCredential.authCode, bind, "", "", firstResult, secondResult, phone, oAuthCredential.extra);
    }
}
