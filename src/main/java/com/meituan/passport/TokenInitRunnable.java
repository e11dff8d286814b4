/*
 * Prepares and starts a token refresh. It creates the account API if the session manager has none
 * and preloads plugins, then starts the refresh on a named thread with new base parameters.
 */
package com.meituan.passport;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.utils.PassportLog;
import com.sankuai.android.jarvis.Jarvis;

public final class TokenInitRunnable implements Runnable {

    public final UserSessionManager userCenter;

    public TokenInitRunnable(UserSessionManager userCenterImpl) {
        this.userCenter = userCenterImpl;
    }

    @Override
    public void run() {
        // Only a null API triggers creation; an existing one is reused.
        AccountApi accountApi = userCenter.accountApi;
        // If creation or preloading throws, the refresh is skipped silently, with no log entry.
        try {
            if (accountApi == null) {
                userCenter.accountApi = AccountApiFactory.getInstance().create();
            }
            PluginPreloader.preloadPlugins();
        } catch (Exception e) {
            return;
        }
        PassportLog.logMessage("UserCenterImpl.refreshToken", "", "");
        final BaseParams params = new BaseParams();
        Jarvis.newThread("thread-refreshToken", new RefreshTokenRunnable(userCenter, params)).start();
    }
}
