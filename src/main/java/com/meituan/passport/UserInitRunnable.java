/*
 * Runs user-session startup checks. When the stored token update time is 30 days or more in the
 * past, it queues a token refresh on the main thread, then reports which branch ran. The
 * authentication check runs in both cases.
 */
package com.meituan.passport;

import android.os.Handler;
import android.os.Looper;

import com.meituan.passport.sso.SsoTokenStorage;
import com.meituan.passport.utils.AuthenticationChecker;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportLog;

public final class UserInitRunnable implements Runnable {

    public final UserSessionManager userCenter;

    public UserInitRunnable(UserSessionManager userCenterImpl) {
        this.userCenter = userCenterImpl;
    }

    @Override
    public void run() {
        // token 超过 30 天未更新时刷新
        if (System.currentTimeMillis() - SsoTokenStorage.getTokenUpdateTime(UserSessionManager.appContext) >= 2592000000L) {
            // The limit 2592000000 ms is 30 × 86,400,000, and the test is >=, so a gap of exactly
            // 30 days triggers a refresh.
            PassportLog.logMessage("UserCenterImpl.userInit", "token hasn't been updated for more than 30 days",
                    "needs updating");
            // State 1 is reported in the refresh branch and state 2 in the other.
            LoginAnalytics.getInstance().reportTokenUpdateState(UserSessionManager.appContext, 1);
            // The refresh is posted to the main looper rather than run here, so this method
            // returns before it starts.
            new Handler(Looper.getMainLooper()).post(new TokenInitRunnable(userCenter));
        } else {
            LoginAnalytics.getInstance().reportTokenUpdateState(UserSessionManager.appContext, 2);
            PassportLog.logMessage("UserCenterImpl.userInit", "token's updated for less than 30 days",
                    "needs no updating");
        }
        // Authentication handling runs in both branches, after any refresh has only been queued.
        new AuthenticationChecker().handleAuthentication();
    }
}
