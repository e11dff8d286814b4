/*
 * Receives the result of a user-info request. On a successful response with a body it replaces the
 * returned user's token with the token captured at construction and stores the user in the
 * UserCenter obtained from the holder's context. On failure it only acts on an ApiException, taken
 * from the error itself or its direct cause, whose code is 401 to 405, while the weakly held
 * Activity still exists and is not finishing and the user is logged in; it then starts a negative
 * logout tagged with the "user/info" path and that code, under a lock on the LoginApi singleton.
 */
package com.meituan.passport;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;

public final class UserInfoCallback implements Callback<User> {

    public final AppContextHolder callbackHost;
    public final String userToken;
    public final WeakReference<Activity> activityRef;
    public final UserCenter userCenter;

    public UserInfoCallback(AppContextHolder callbackHost, String userToken, WeakReference<Activity> activityRef, UserCenter userCenter) {
        super();
        this.callbackHost = callbackHost;
        this.userToken = userToken;
        this.activityRef = activityRef;
        this.userCenter = userCenter;
    }

    @Override
    public void onFailure(Call<User> call, Throwable error) {
        ApiException apiException;
        // Only one level of cause is examined; an ApiException wrapped deeper, or any other
        // throwable, including null, ends the method with no action.
        if (error instanceof ApiException) {
            apiException = ((ApiException) error);
        } else if (error != null && (error.getCause() instanceof ApiException)) {
            apiException = ((ApiException) error.getCause());
        } else {
            apiException = null;
        }

        if (apiException == null) {
            return;
        }
        // The Activity is held weakly, so once it has been collected the failure is ignored.
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        int code = apiException.code;
        String message = apiException.getMessage();
        // Together with the next check this accepts codes 401 through 405 inclusive; for example
        // 401 leads to logout, while 400, 406 and 500 fall through and nothing happens.
        if (code > 400) {
            if (code < 406) {
                if (activity.isFinishing()) {
                    return;
                }
                if (!this.userCenter.isLogin()) {
                    return;
                }
                String path = "user/info";
                LogoutInfo.NativeUrlData urlData = new LogoutInfo.NativeUrlData(path, code);
                LogoutInfo logoutInfo = new LogoutInfo("com.meituan.passport", urlData, null);
                LoginApi loginApi = LoginApi.getInstance();
                String token = this.userCenter.getToken();
                String cachedToken = token;
                // Locking on the LoginApi singleton serialises this logout step with any other
                // code that synchronises on the same instance.
                synchronized (loginApi) {
                    if (TextUtils.isEmpty(cachedToken)) {
                        cachedToken = this.userCenter.getToken();
                    }

                    String username = null;
                    UserCenter center = UserCenter.getInstance(activity);
                    if (center.isLogin()) {
                        username = center.getUser().username;
                    }

                    if (!center.isLogin()) {
                        return;
                    }
                    // The wrapper receives the response code, the exception message and the
                    // username read above, which stays null only when the user was not logged in,
                    // a case that has already returned.
                    LogoutCallbackWrapper logoutCallback = new LogoutCallbackWrapper(loginApi, activity, code, message, username);
                    center.negativeLogout(logoutInfo, logoutCallback);
                }

                return;
            }
        }
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
        boolean hasBody = false;
        if (response != null) {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    hasBody = true;
                }
            }
        }

        // A null response, an unsuccessful status or an empty body all leave the stored user
        // untouched.
        if (!hasBody) {
            return;
        }
        // The token in the parsed user is overwritten with the one captured at construction before
        // the user is stored, so whatever token the server returned is not kept.
        response.body().token = this.userToken;
        UserCenter center = UserCenter.getInstance(this.callbackHost.context);
        User user = response.body();
        center.updateUserInfo(user);
    }
}
