/** Stand-in for the maker's passport login API facade: opens the login screen and shows account errors (locked, frozen) to the user. */
package com.meituan.passport;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

public final class LoginApi {
    private static final LoginApi INSTANCE = new LoginApi();

    /** Told of the result of a login the API started. */
    public interface LoginListener {
        void onLoginResult(boolean success);
    }

    /** Told when the account problem was solved and the login can go on. */
    public interface SuccessCallback {
        void onSuccess();
    }

    private LoginApi() {
    }

    public static LoginApi getInstance() {
        return INSTANCE;
    }

    /** Opens the login screen for a result. */
    public void login(Activity activity, int requestCode, String token, String extra, String source,
            LoginListener listener, int flags) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(activity, "com.meituan.passport.LoginActivity");
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("loginSource", source);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the account's problem to the user. The problem is solved on the account pages of the
     * sign-in service, which this app does not hold, so the callback is not called from here.
     */
    public void handleAccountError(Activity activity, int code, String message, String account, String countryCode,
            SuccessCallback callback, int flags) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? "账号异常(" + code + ")" : message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
