/*
 * Adapts the CtAuth SDK to LoginManager. Both requests pass the SDK the CtSetting from UmcClient
 * and a listener that wraps the caller's callback. The SDK hands a JSON string to onResult, which
 * parses it and reports a LoginInfo or PhoneInfo on success, or a code and message on failure.
 * Success needs result 0 and a data object. If ctAuth is null the request is dropped and the
 * callback is never called.
 */
package com.meituan.umc.library.manager;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.meituan.passport.onekeylogin.OperatorLoginCallback;
import com.meituan.passport.onekeylogin.PreLoginCallback;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.LoginInfo;
import com.meituan.umc.library.entity.PhoneInfo;

import org.json.JSONObject;

public final class CtAuthManager implements LoginManager {
    /**
     * Both come from UmcClient and may be null if CtAuth setup threw; ctSetting can be null while
     * ctAuth is not.
     */
    public CtAuth ctAuth;
    public CtSetting ctSetting;

    public CtAuthManager(CtAuth ctAuth, CtSetting ctSetting) {
        this.ctAuth = ctAuth;
        this.ctSetting = ctSetting;
    }

    @Override
    public final void requestPhone(String appId, String appKey, PhoneCallback callback) {
      if (this.ctAuth != null) {
          this.ctAuth.requestPreLogin(this.ctSetting, new CtPhoneListener(callback));
      }
    }

    @Override
    public final void requestToken(String appId, String appKey, TokenCallback callback) {
        if (this.ctAuth != null) {
            // Uses the same SDK call as requestPhone; only the listener, and so the fields read
            // from data, differ.
            this.ctAuth.requestPreLogin(this.ctSetting, new CtTokenListener(callback));
        }
    }

    /**
     * The callback must be an OperatorLoginCallback at runtime.
     */
    public final static class CtTokenListener implements ResultListener {

        public TokenCallback callback;

        public CtTokenListener(TokenCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onResult(String result) {
            long nowTime = System.currentTimeMillis();
            if(this.callback == null) {
                return ;
            }
            // Any Throwable while parsing, such as text that is not JSON, is reported as -1000
            // with the missing-data message.
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt defaults to 0, so a reply without "result" takes the success branch and
                // then depends on data being present.
                int resultCode = jsonObject.optInt("result");
                String resultMsg = jsonObject.optString("msg","未知错误");
                if (resultCode == 0) {
                    // Without data the failure is reported with code 0, the same value that meant
                    // success.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // accessCode becomes accessToken and gwAuth becomes uniqueId; e.g.
                        // {"result":0,"data":{"accessCode":"A","gwAuth":"G"}} yields "A" and "G".
                        String accessToken = data.optString("accessCode","");
                        String uniqueId = data.optString("gwAuth","");
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.accessToken = accessToken;
                        loginInfo.uniqueId = uniqueId;
                        ((OperatorLoginCallback) this.callback).onSuccess(loginInfo);
                    } else {
                        ((OperatorLoginCallback) this.callback).onFail(resultCode, resultMsg);
                    }
                } else {
                    ((OperatorLoginCallback) this.callback).onFail(resultCode, resultMsg);
                }
            } catch (Throwable e) {
                ((OperatorLoginCallback) this.callback).onFail(-1000,"缺失的返回数据");
            }

        }
    }

    /**
     * The callback must be a PreLoginCallback at runtime.
     */
    public final static class CtPhoneListener implements ResultListener {

        public PhoneCallback callback;

        public CtPhoneListener(PhoneCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onResult(String result) {
            long nowTime = System.currentTimeMillis();
            if(this.callback == null) {
                return ;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // As in the token listener, a missing "result" reads as 0 and takes the success
                // branch.
                int resultCode = jsonObject.optInt("result");
                String resultMsg = jsonObject.optString("msg","未知错误");
                if (resultCode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String securityPhone = data.optString("number","未知错误");
                        String accessCode = data.optString("accessCode","");
                        // A missing expiredTime becomes -1, which differs from the 0 other
                        // listeners leave.
                        int expiredTime = data.optInt("expiredTime",-1);
                        String gwAuth = data.optString("gwAuth","");
                        PhoneInfo phoneInfo = new PhoneInfo();
                        phoneInfo.securityPhone = securityPhone;
                        phoneInfo.accessCode = accessCode;
                        phoneInfo.expiredTime = expiredTime;
                        phoneInfo.gwAuth = gwAuth;
                        ((PreLoginCallback) this.callback).onSuccess(phoneInfo);
                    } else {
                        ((PreLoginCallback) this.callback).onFail(resultCode, resultMsg);
                    }
                } else {
                    ((PreLoginCallback) this.callback).onFail(resultCode, resultMsg);
                }
            } catch (Throwable e) {
                ((PreLoginCallback) this.callback).onFail(-1000,"缺失的返回数据");
            }

        }
    }
}
