/*
 * Handles a save that failed before any HTTP response arrived. It only logs the throwable's
 * message and stack trace, and the switch keeps the state the user chose.
 */
package com.fenrevik.aiyum.page.setting;

import android.app.Activity;
import android.util.Log;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class PrivacySaveFailureAction implements ThreadUtil.ActivityCallback {
    @Override
    public final void onActivity(Activity activity) {
        Throwable throwable = this.throwable;
        PrivacySettingsActivity privacyActivity = (PrivacySettingsActivity) activity;
        Log.e(
                "PrivacySettingsActivity",
                "隐私设置保存失败: " + throwable.getMessage(),
                throwable
        );
    }

    public final Throwable throwable;

    public PrivacySaveFailureAction(Throwable throwable) {
        this.throwable = throwable;
    }
}
