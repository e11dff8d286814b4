/*
 * Receives the result of the asynchronous pre-login for a login activity. Unless the pre-login was
 * marked expired or aborted, each outcome sets preLoginDone, calls onPreLoginFinished and reports
 * success or failure to analytics.
 */
package com.meituan.passport;

import android.text.TextUtils;

import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportLog;

public final class PreLoginCallback implements LoginActivity.LoginActivityCallback {

    public final LoginActivity loginActivity;

    public PreLoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(String token) {
        // A result that arrives after expiry or abort is dropped, with no flag, callback or
        // report.
        if (loginActivity.preLoginExpired || loginActivity.preLoginAborted) {
            return;
        }
        PassportLog.logMessage("doPreLoginAsync.onSuccess", "", "");
        loginActivity.preLoginDone = true;

        LoginActivity.onPreLoginFinished(loginActivity);
        // A success with an empty or null token is reported as a failed pre-login, yet the
        // activity still proceeds.
        if (!TextUtils.isEmpty(token)) {
            LoginAnalytics.getInstance().reportPreLoginResult(loginActivity.getApplicationContext(), true);
        } else {
            LoginAnalytics.getInstance().reportPreLoginResult(loginActivity.getApplicationContext(), false);
        }
    }

    @Override
    public void onFail(int code, String error) {
        if (loginActivity.preLoginExpired || loginActivity.preLoginAborted) {
            return;
        }
        PassportLog.logMessage("doPreLoginAsync.onFail", "code:" + code, "errorMsg:" + error);
        loginActivity.preLoginDone = true;
        LoginAnalytics.getInstance().reportPreLoginResult(loginActivity.getApplicationContext(), false);
        // Here the report comes before onPreLoginFinished, the reverse of the order in onSuccess.
        LoginActivity.onPreLoginFinished(loginActivity);
    }
}
