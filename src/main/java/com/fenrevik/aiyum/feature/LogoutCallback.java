package com.fenrevik.aiyum.feature;

import com.fenrevik.aiyum.app.ActionRunnable;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.meituan.passport.api.ILogoutCallback;

/**
 * Told how AccountManager's passport logout ended. On success the local session is cleared on
 * the main thread (ActionRunnable case 1, which also ends logoutInProgress); on failure only the
 * in-progress flag is dropped, so the user stays signed in and may try again.
 */
public final class LogoutCallback implements ILogoutCallback {
    public final AccountManager owner;

    public LogoutCallback(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        ThreadUtil.runOnUiThread(new ActionRunnable(this, 1));
    }

    @Override
    public void onFailed() {
        LogHelper.log("YumAccount", "passport logout failed");
        owner.logoutInProgress = false;
    }
}
