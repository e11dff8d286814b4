/** Stand-in for the maker's passport account API (code requests, SMS and password logins). */
package com.meituan.passport.api;

import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.OtherLoginTypeResult;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.sankuai.meituan.retrofit2.Call;

import java.util.Map;

import rx.Observable;

public interface AccountApi {
    Observable<YodaResult> peaseRequestCode(Map<String, Object> params, int action, int type, String region,
            int voice, String requestCode, String responseCode);

    Observable<SmsRequestCode> mobileLoginApply(String loginType, String countryCode, int action, int mode,
            String mobile, String extra, int authConfirm, String riskConfig, String token, String ticket, String extraFlag);

    Observable<User> mobileLoginv3(Map<String, Object> params, String responseCode, String riskConfig, String token,
            String loginParam, String loginConfig);

    Observable<User> loginv7(Map<String, Object> params, String phone, String countryCode, String requestCode,
            String responseCode);

    Observable<User> verifyLogin(String countryCode, String username, String password, String code, String ticket);

    Observable<User> ticketLogin(Map<String, Object> params, String ticket, String requestCode, String responseCode);

    Observable<User> bindmobilelogin(String requestCode, int action, int type, String first, String second);

    Observable<User> bindMobileLoginCode(Map<String, Object> params, String first, String second);

    Call<OtherLoginTypeResult> checkOtherLoginTypes(String requestCode, String mobile, String countryCode,
            Map<String, Object> commonParams, String fingerprint);

    Call<YodaResult> bindGetMobile(Map<String, Object> tokenParams, Map<String, Object> commonParams,
            Map<String, Object> extraParams, String ticket);
}
