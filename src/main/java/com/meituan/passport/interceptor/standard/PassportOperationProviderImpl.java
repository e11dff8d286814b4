/*
 * Shows the login tips dialog for an error code on whichever activity is currently in front. It
 * checks that activity, reads the logged-in username if there is one, and posts a LoginTipsTask to
 * the UI thread.
 */
package com.meituan.passport.interceptor.standard;

import android.app.Activity;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.standard.interfaces.IPassportOperationProvider;
import com.meituan.passport.utils.PassportLifeCycleCallbacks;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.Utils;

/**
 * Passport公共业务能力实现类
 */
public class PassportOperationProviderImpl implements IPassportOperationProvider {
    @Override
    public final void showLoginTipsDialog(int code) {
        final Activity activity = PassportLifeCycleCallbacks.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            PassportLog.logMessage("popLoginTipsDialog", "activity is null or activity isFinishing = " + activity, "");
            return;
        }
        // On the login activity itself a 401 is dropped without a dialog; any other activity is
        // only logged and then goes on to the dialog.
        if (activity instanceof LoginActivity) {
            if (code == 401) {
                return;
            }
        } else {
            PassportLog.logMessage("popLoginTipsDialog", "activity.getClass().getName = " + activity.getClass().getName(), "");
        }
        UserCenter userCenter = UserCenter.getInstance(activity);
        // Stays null when no user is logged in, and that null is handed to the task as is.
        String username = null;
        if (userCenter.isLogin()) {
            username = userCenter.getUser().username;
        }
        Utils.runOnUiThread(new LoginTipsTask(activity, code, username));
    }
}
