/*
 * Carries an activity, error code and username to the UI thread; running it asks LoginApi to
 * handle that account error on the activity.
 */
package com.meituan.passport.interceptor.standard;

import android.app.Activity;

import com.meituan.passport.LoginApi;

public final class LoginTipsTask implements Runnable {
    public final Activity activity;
    public final int code;
    public final String username;

    public LoginTipsTask(Activity activity, int code, String username) {
        this.activity = activity;
        this.code = code;
        this.username = username;
    }

    @Override
    public final void run() {
        // Empty strings and null fill the arguments this task has no value for, and the last
        // argument is fixed at 1.
        LoginApi.getInstance().handleAccountError(activity, code, "", username, "", null, 1);
    }
}
