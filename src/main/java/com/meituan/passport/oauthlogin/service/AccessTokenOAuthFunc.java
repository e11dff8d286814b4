/*
 * Issues the access-token login call that OAuthLoginService uses for the "tencent" provider. When
 * call() receives two strings, it reads the service's request params at that moment and passes
 * them to OpenApi.accessTokenOauth, together with the stored type, app id JSON, bind flag and
 * phone value, and the credential's token and extra.
 */
package com.meituan.passport.oauthlogin.service;

import android.text.TextUtils;

import com.meituan.passport.api.OpenApi;
import com.meituan.passport.oauthlogin.model.OAuthCredential;
import com.meituan.passport.pojo.request.WrappedParams;
import com.meituan.passport.utils.ApiFactories;

import java.util.Map;

import org.json.JSONObject;

import rx.functions.Func2;

public final class AccessTokenOAuthFunc implements Func2 {
    public final String appId;
    public final OAuthCredential credential;
    public final OAuthLoginService loginService;
    public final boolean needBind;
    public final String oauthType;
    public final String phoneNumber;

    @Override
    public final Object call(Object obj, Object obj2) {
        OAuthLoginService service = this.loginService;
        String type = this.oauthType;
        String appIdParam = this.appId;
        OAuthCredential oAuthCredential = this.credential;
        boolean bind = this.needBind;
        String phone = this.phoneNumber;
        // Both arguments must be Strings, or the casts throw. They pass through unchanged as the
        // eighth and ninth API arguments.
        String firstResult = (String) obj;
        String secondResult = (String) obj2;
        OpenApi openApi = ApiFactories.getOpenApi();
        Map<String, Object> params = ((WrappedParams) service.request).getParams();
        // wraps the token as {"access_token_result":{"access_token":...}}
        String accessTokenParam;
        // A null or empty token sends "" instead of JSON; a token abc yields the nested object
        // with abc as its only value.
        if (TextUtils.isEmpty(oAuthCredential.accessToken)) {
            accessTokenParam = "";
        } else {
            JSONObject tokenJson = new JSONObject();
            JSONObject resultJson = new JSONObject();
            try {
                tokenJson.put("access_token", oAuthCredential.accessToken);
                resultJson.put("access_token_result", tokenJson);
            } catch (Exception e) {
            }
            accessTokenParam = resultJson.toString();
        }
        // The bind flag comes from the constructor, and OAuthLoginService always passes false.
        return openApi.accessTokenOauth(params, type, appIdParam, accessTokenParam, bind, "", "", firstResult, secondResult, phone, oAuthCredential.extra);
    }

    public AccessTokenOAuthFunc(OAuthLoginService loginService, String oauthType, String appId, OAuthCredential credential, boolean needBind, String phoneNumber) {
        this.loginService = loginService;
        this.oauthType = oauthType;
        this.appId = appId;
        this.credential = credential;
        this.needBind = needBind;
        this.phoneNumber = phoneNumber;
    }
}
