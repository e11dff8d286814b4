/** Stand-in for the maker's passport open API (third-party bind and login, reopen, profile). */
package com.meituan.passport.api;

import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.Call;

import java.util.Map;

import rx.Observable;

public interface OpenApi {
    Observable<BindStatus> bind(String oauthType, String openId, String accessToken, String clientId, Map<String, Object> params);

    Observable<BindStatus> bindOauthCode(String oauthType, String authCode, String appId, Map<String, Object> params);

    Observable<User> codeOauth(Map<String, Object> params, String type, String appId, String authCode, boolean bind,
            String extra1, String extra2, String requestCode, String responseCode, String phone, String oauthExtra);

    Observable<User> accessTokenOauth(Map<String, Object> params, String type, String appId, String accessToken,
            boolean bind, String extra1, String extra2, String requestCode, String responseCode, String phone,
            String oauthExtra);

    /** The first verification of a third-party login: the SMS code and user ticket it asked for. */
    Observable<User> firstVerify(Map<String, Object> params, String oauthType, String smsCode, String userTicket,
            String requestCode, String responseCode, String phone, String oauthExtra);

    Observable<User> userReopen(Map<String, Object> params, String data, String requestCode, String responseCode, String riskConfig);

    Call<User> updateUser(String token, String fields, int type);

    Call<User> uploadUserAvatarPicture(Map<String, com.sankuai.meituan.retrofit2.RequestBody> params,
            com.sankuai.meituan.retrofit2.e0.b_2 type, com.sankuai.meituan.retrofit2.e0.b_2 picture);
}
