/*
 * Adapts the cmic SSO SDK to LoginManager. Each request wraps the caller's callback in a listener,
 * has the shared handle build a request object from that listener, and passes both to a new SDK
 * task given to m.a. The listener's a method later turns the JSON reply into a LoginInfo or
 * PhoneInfo. Only resultCode 103000 counts as success; every other reply goes to onFail. When the
 * handle is null, because UmcClient could not obtain it, both requests return without ever calling
 * the callback.
 */
package com.meituan.umc.library.manager;

import com.cmic.sso.sdk.a_2;
import com.cmic.sso.sdk.auth.f;
import com.cmic.sso.sdk.e.m;
import com.meituan.passport.onekeylogin.OperatorLoginCallback;
import com.meituan.passport.onekeylogin.PreLoginCallback;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.LoginInfo;
import com.meituan.umc.library.entity.PhoneInfo;

import org.json.JSONObject;

public final class CmccManager implements LoginManager {

    public boolean debug;
    /**
     * Shared with UmcClient, not created here, and may be null.
     */
    public com.cmic.sso.sdk.auth.a cmccAuth;

    public CmccManager(com.cmic.sso.sdk.auth.a cmccAuth, boolean debug) {
        this.cmccAuth = cmccAuth;
        this.debug = debug;
    }

    @Override
    public final void requestPhone(String appId, String appKey, PhoneCallback callback) {
        if (this.debug) {
            System.out.println("CmccManager->当前是一键登录:");
        }
        if (this.cmccAuth != null) {
            CmccPhoneListener mPreListener = new CmccPhoneListener(callback);
            // In the task arguments the request object appears twice and appKey comes before
            // appId.
            a_2 bundle = this.cmccAuth.a(mPreListener);
            m.a(new com.cmic.sso.sdk.auth.c_2(this.cmccAuth, this.cmccAuth.b, bundle, bundle, appKey, appId, mPreListener));
        }
    }

    @Override
    public final void requestToken(String appId, String appKey, TokenCallback callback) {
        if (this.cmccAuth != null) {
            // Same flow as requestPhone, but with the b_2 task, a token listener and no debug log.
            CmccTokenListener mAuthListener = new CmccTokenListener(callback);
            a_2 bundle = this.cmccAuth.a(mAuthListener);
            m.a(new com.cmic.sso.sdk.auth.b_2(this.cmccAuth, this.cmccAuth.b, bundle, bundle, appKey, appId, mAuthListener));
        }
    }

    /**
     * The callback must be an OperatorLoginCallback at runtime, or the casts throw
     * ClassCastException.
     */
    public final static class CmccTokenListener implements f {
        public TokenCallback callback;
        public CmccTokenListener(TokenCallback callback) {
            this.callback = callback;
            long nowTime = System.currentTimeMillis();
        }

        @Override
        public final void a(JSONObject jsonObject) {
            long nowTime = System.currentTimeMillis();
            if(this.callback == null) {
                return ;
            }
            if(jsonObject != null) {
                // A missing resultCode yields -1000, which fails the 103000 check, so onFail gets
                // -1000 with resultDesc or the default text.
                int resultCode = jsonObject.optInt("resultCode",-1000);
                if (resultCode == 103000) {
                    // E.g. {"resultCode":103000,"token":"T","openId":"O"} gives accessToken "T"
                    // and uniqueId "O"; missing keys become empty strings.
                    String accessToken = jsonObject.optString("token", "");
                    String uniqueId = jsonObject.optString("openId", "");
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.accessToken = accessToken;
                    loginInfo.uniqueId = uniqueId;
                    ((OperatorLoginCallback) this.callback).onSuccess(loginInfo);
                } else {
                    String resultMsg = jsonObject.optString("resultDesc","未知错误");
                    ((OperatorLoginCallback) this.callback).onFail(resultCode, resultMsg);
                }
            } else {
                ((OperatorLoginCallback) this.callback).onFail(-1000,"缺失的返回数据");
            }

        }
    }

    /**
     * The callback must be a PreLoginCallback at runtime, or the casts throw ClassCastException.
     */
    public final static class CmccPhoneListener implements f {
        public PhoneCallback callback;
        public CmccPhoneListener(PhoneCallback callback) {
            this.callback = callback;
            long nowTime = System.currentTimeMillis();
        }

        @Override
        public final void a(JSONObject jsonObject) {
            long nowTime = System.currentTimeMillis();
            if(this.callback == null) {
                return ;
            }
            if(jsonObject != null) {
                // Error text comes from "desc" here, while the token listener reads "resultDesc".
                int resultCode = jsonObject.optInt("resultCode",-1000);
                if (resultCode == 103000) {
                    // On success only securityPhone is set; accessCode, gwAuth and expiredTime
                    // keep their defaults.
                    String securityPhone = jsonObject.optString("securityphone", "未知错误");
                    PhoneInfo phoneInfo = new PhoneInfo();
                    phoneInfo.securityPhone = securityPhone;
                    ((PreLoginCallback) this.callback).onSuccess(phoneInfo);
                } else {
                    String resultMsg = jsonObject.optString("desc","未知错误");
                    ((PreLoginCallback) this.callback).onFail(resultCode, resultMsg);
                }
            } else {
                ((PreLoginCallback) this.callback).onFail(-1000,"缺失的返回数据");
            }

        }
    }
}
