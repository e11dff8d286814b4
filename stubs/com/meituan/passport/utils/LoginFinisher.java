package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the maker's passport LoginFinisher: closes the login page once a login is done
 * (setting the page's result), and records the errors a login step ended with.
 */
public final class LoginFinisher {
    private static final String TAG = "LoginFinisher";
    private static final LoginFinisher INSTANCE = new LoginFinisher();

    private LoginFinisher() {
    }

    public static LoginFinisher getInstance() {
        return INSTANCE;
    }

    /** Closes the login page; a page of the app that showed the one-key sheet stays. */
    public void finish(Activity activity) {
        if (activity instanceof com.meituan.passport.LoginActivity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Closes the page the login was started on; from says which flow closed it. */
    public void finish(Activity activity, String currentPage, String loginType, int from) {
        Log.i(TAG, "finish page=" + currentPage + " loginType=" + loginType + " from=" + from);
        finish(activity);
    }

    public void finishWithResult(Activity activity, int resultCode) {
        if (activity != null) {
            activity.setResult(resultCode);
        }
        finish(activity);
    }

    public void finishLogin(Activity activity, String source, String provider, int mode) {
        Log.i(TAG, "login done source=" + source + " provider=" + provider + " mode=" + mode);
        finishWithResult(activity, Activity.RESULT_OK);
    }

    public void finishOAuthLogin(Activity activity, String bindToken, String platform, int mode) {
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("platform", platform);
            data.putExtra("bindToken", bindToken);
            activity.setResult(Activity.RESULT_OK, data);
        }
        finish(activity);
    }

    public void finishLoginWithError(Activity activity, String source, String provider, int code) {
        Log.w(TAG, "login failed source=" + source + " provider=" + provider + " code=" + code);
    }

    public void handleError(Activity activity, int type, int code) {
        Log.w(TAG, "error type=" + type + " code=" + code);
    }

    public void handleLoginError(Activity activity, int code) {
        handleError(activity, 0, code);
    }

    public void handleDynamicLoginError(Activity activity, int type, int code) {
        handleError(activity, type, code);
    }

    public void handleFastLoginError(Activity activity, int type, int code) {
        handleError(activity, type, code);
    }

    public void handleOneKeyLoginError(Activity activity, String loginMethod, String operatorType, int code) {
        Log.w(TAG, "one-key login failed method=" + loginMethod + " operator=" + operatorType + " code=" + code);
    }

    public void notifyError(Activity activity, int type, int code) {
        handleError(activity, type, code);
    }
}
