/*
 * Handles a failed privacy-settings fetch on the live PrivacySettingsActivity. It hides the
 * loading overlay and reveals the content so the page is still usable, then logs the error
 * together with its stack trace.
 */
package com.fenrevik.aiyum.page.setting;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class PrivacyLoadFailureAction implements ThreadUtil.ActivityCallback {
    @Override
    public final void onActivity(Activity activity) {
        Throwable throwable = this.throwable;
        // The cast assumes this action is only given a PrivacySettingsActivity. The switch keeps
        // the off state set in onCreate.
        PrivacySettingsActivity privacyActivity = (PrivacySettingsActivity) activity;
        privacyActivity.loadingView.hide();
        privacyActivity.contentLayout.setVisibility(View.VISIBLE);
        Log.e(
                "PrivacySettingsActivity",
                "请求隐私设置失败: " + throwable.getMessage(),
                throwable
        );
    }

    public final Throwable throwable;

    public PrivacyLoadFailureAction(Throwable throwable) {
        this.throwable = throwable;
    }
}
