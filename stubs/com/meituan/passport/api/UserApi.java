/** Stand-in for the maker's passport user API (carrier one-key logins, logout check, token reports). */
package com.meituan.passport.api;

import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.pojo.ResetTokenData;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.Call;

import java.util.Map;

import rx.Observable;

public interface UserApi {
    Observable<User> chinamobileLogin(String phone, String authCode, String token, String loginToken,
            String serverToken, String apiName, String bindApiName, Map<String, Object> params);

    Observable<User> chinatelecomLogin(String phone, String authCode, String token, String loginToken,
            String serverToken, String apiName, String bindApiName, Map<String, Object> params);

    Observable<User> chinaunicomLoginV2(String carrier, String tokenParam, String keyParam, String authCode, String token,
            String loginToken, String serverToken, String apiName, String bindApiName, Map<String, Object> params);

    Call<LogoutResult> logoutCheckV1(String token, String componentName, String scene, String extraInfo);

    /** Reports that oldToken/logoutToken was logged out for newToken; the reply's ticket logs the old account back in. */
    Call<ResetTokenData> reportLogoutInfo(Map<String, Object> params);
}
