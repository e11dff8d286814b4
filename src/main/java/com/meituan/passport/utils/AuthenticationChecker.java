/*
 * Checks a logged-in session against the server and logs the user out when the server rejects its
 * token. handleAuthentication reads the token, the login state and two Horn-driven flags, then,
 * when checking is enabled and the user is logged in, asynchronously requests the full user
 * profile. Success publishes the user through PassportProviders and reports a success event.
 * Failure publishes the error and classifies its API code for reporting. Only codes 401 to 405
 * with an unchanged token force a logout and, unless disabled, a login tips dialog.
 */
package com.meituan.passport.utils;

import com.dianping.titans.offline.OfflineUtils;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.OpenApi;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.interceptor.standard.PassportOperationProviderImpl;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseCollector;

import java.util.HashMap;

public final class AuthenticationChecker {
    public final void handleAuthentication() {
        UserCenter userCenter = UserCenter.getInstance(AppContextHolder.context);
        // Captured before the request so the failure path can tell whether the user signed in
        // again while the call was in flight.
        String token = userCenter.getToken();
        boolean isLogin = userCenter.isLogin();
        boolean isAuthenticationEnable = ImproveIsLoginAccuracyHornUtils.isAuthenticationEnabled();
        ImproveIsLoginAccuracyHornUtils.loadHornConfig();
        boolean disableLogoutUI = ImproveIsLoginAccuracyHornUtils.authTokenBean.disableLogoutUI;

        {
            String msg = "isAuthEnable = " + isAuthenticationEnable;
            String msg2 = "isLogoutUIDisabled = " + disableLogoutUI;
            PassportLog.logMessage("handleAuthentication", msg, msg2);
        }
        if (isAuthenticationEnable && isLogin) {
            OpenApi openApi = ApiFactories.getOpenApi();
            Call<User> call = openApi.updateUser(token, User.ALL_USER_FIELDS_KEYS, 1);
            call.enqueue(new ResponseCollector<User>() {
                @Override // com.sankuai.meituan.retrofit2.ResponseCollector
                public final void onFailure(Call<User> call2, Throwable th) {
                    PassportProviders.notifyRelationChanged(null, false, th);
                    // The ApiException may arrive directly or as the cause of another throwable;
                    // anything else, including null, is reported as a generic failure with code
                    // -999.
                    ApiException apiException = th instanceof ApiException ? (ApiException) th :
                            (th != null && (th.getCause() instanceof ApiException)) ? (ApiException) th.getCause() : null;
                    if (apiException == null) {
                        LoginBiReporter.reportAuthentication("passport_authentication_failed_other", -999, th != null ? th.getMessage() : "apiException in null");
                        return;
                    }
                    int i = apiException.code;
                    String msg = "code = " + i;
                    PassportLog.logMessage("handleAuthentication", msg, "");
                    String message = apiException.getMessage();
                    HashMap map = new HashMap();
                    OfflineUtils.putEntries(i, map, "code", "message", message);
                    map.put("type", apiException.type);
                    // Codes route as follows: 429 is reported as traffic limiting, any code
                    // outside 401 to 405 as another failure, and 401 to 405 go on to the token
                    // check; for example 403 reaches the logout branch and 500 does not.
                    if (i == 429) {
                        LoginBiReporter.reportAuthentication("passport_authentication_failed_traffic_limit", i, message);
                    } else if (i < 401 || i > 405) {
                        LoginBiReporter.reportAuthentication("passport_authentication_failed_other", i, message);
                    } else {
                        String s = userCenter.getToken();
                        // A different current token means a newer login replaced the one this
                        // request used, so the stale rejection must not log that new session out.
                        if (!token.equals(s)) {
                            LoginBiReporter.reportAuthentication("passport_authentication_failed_40X_diff_token", i, message);
                            return;
                        }
                        LogoutInfo logoutInfo = new LogoutInfo("com.meituan.passport:library_passport_authentication", new LogoutInfo.NativeUrlData("user/info", i), null);
                        LoginBiReporter.reportAuthentication("passport_authentication_failed_40X_same_token", i, message);
                        // Logs out through logoutWithoutCheck with a LogoutInfo naming this
                        // checker as the source and user/info with the rejecting code.
                        UserCenter.getInstance(AppContextHolder.context).logoutWithoutCheck(logoutInfo, null);
                        if (!disableLogoutUI) {
                            new PassportOperationProviderImpl().showLoginTipsDialog(i);
                        }
                    }
                }

                @Override // com.sankuai.meituan.retrofit2.ResponseCollector
                public final void onResponse(Call<User> call2, Response<User> response) {
                    // A response counts as success only when it exists, is successful and has a
                    // body; otherwise listeners get a synthetic ApiException with code -999.
                    boolean z = response != null && response.isSuccessful() && response.body() != null;
                    if (!z) {
                        PassportProviders.notifyRelationChanged(null, false, new ApiException("response is null", -999, "-999"));
                        return;
                    }
                    User user = response.body();
                    LoginBiReporter.reportAuthentication("passport_authentication_success", 0, "-999");
                    PassportProviders.notifyRelationChanged(user, true, null);
                }
            });
        }
    }
}
