package com.fenrevik.aiyum.feature;

import android.app.Activity;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogHandler;
import com.meituan.passport.onekeylogin.dialog.exception.LoginDialogException;

import java.lang.ref.WeakReference;

/**
 * Result of the one-key login sheet. A success is followed by the UserCenter login event (which
 * runs yumLogin); a failure other than a cancel (-4) falls back to the UserCenter login page while
 * the host is alive.
 */
public final class OneKeyLoginCallback implements OperatorLoginDialogHandler.Callback2 {

    public final AccountManager accountManager;
    public final WeakReference<?> activityRef;

    public OneKeyLoginCallback(AccountManager accountManager, WeakReference<?> activityRef) {
        this.accountManager = accountManager;
        this.activityRef = activityRef;
    }

    public void onLoginResult(boolean success, Exception exception) {
        if (success) {
            LogHelper.log("YumAccount", "一键登录成功");
            return;
        }
        LogHelper.log("YumAccount", "一键登录失败: " + (exception == null ? null : exception.getMessage()));
        if (exception instanceof LoginDialogException && ((LoginDialogException) exception).code == -4) {
            return;
        }
        if (ThreadUtil.isActivityAlive((Activity) activityRef.get())) {
            accountManager.startLogin();
        }
    }
}
