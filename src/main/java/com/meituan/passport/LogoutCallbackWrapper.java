/*
 * Runs a new login after logout succeeds. It passes the activity, request code, token and extra it
 * was built with to LoginApi.login through Utils.runOnMainThread, with "" and 0 as the last
 * arguments. Success and failure are also forwarded to a wrapped callback when one is set.
 */
package com.meituan.passport;

import android.app.Activity;

import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.utils.Utils;

public final class LogoutCallbackWrapper implements ILogoutCallback {
    public final Activity activity;
    public final ILogoutCallback callback;
    public final String extra;
    public final LoginApi.LoginListener listener;
    public final LoginApi logoutHelper;
    public final int requestCode;
    public final String token;

    public LogoutCallbackWrapper(LoginApi loginApi, Activity activity, int i, String str, String str2) {
        this.logoutHelper = loginApi;
        this.activity = activity;
        this.requestCode = i;
        this.token = str;
        this.extra = str2;
        // This constructor leaves both listener and callback null, so login gets a null listener.
        this.listener = null;
        this.callback = null;
    }

    @Override
    public final void onFailed() {
        if (this.callback != null) {
            this.callback.onFailed();
        }
    }

    @Override
    public final void onSuccess() {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogoutCallbackWrapper.this.logoutHelper.login(LogoutCallbackWrapper.this.activity, LogoutCallbackWrapper.this.requestCode, LogoutCallbackWrapper.this.token, LogoutCallbackWrapper.this.extra, "", LogoutCallbackWrapper.this.listener, 0);
            }
        });
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
}
