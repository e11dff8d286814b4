/** Stand-in for the maker's passport token refresh: the in-process sign-in stand-in's tokens do not expire, so a refresh keeps the signed-in user's token and restamps its update time. */
package com.meituan.passport;

import android.content.Context;

import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.sso.SsoTokenStorage;

public final class RefreshTokenRunnable implements Runnable {
    public final UserSessionManager sessionManager;
    public final BaseParams params;

    public RefreshTokenRunnable(UserSessionManager sessionManager, BaseParams params) {
        this.sessionManager = sessionManager;
        this.params = params;
    }

    @Override
    public void run() {
        UserCenter center = UserSessionManager.userCenter;
        if (center == null || !center.isLogin()) {
            return;
        }
        center.getContext().getSharedPreferences(SsoTokenStorage.PREFS, Context.MODE_PRIVATE).edit()
                .putLong(SsoTokenStorage.KEY_TOKEN_UPDATE_TIME, System.currentTimeMillis()).apply();
    }
}
