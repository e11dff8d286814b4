package com.fenrevik.aiyum.page.setting;

import android.app.Activity;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

/**
 * A transport failure during save is only logged. The switch is not reverted.
 */
public final class PrivacySaveFailureAction implements ThreadUtil.ActivityCallback {
    @Override
    public final void onActivity(Activity activity) {
        Throwable throwable = this.throwable;
        PrivacySettingsActivity privacyActivity = (PrivacySettingsActivity) activity;
        androidx.constraintlayout.solver.widgets.g.e(
                throwable,
                new StringBuilder("隐私设置保存失败: "),
                "PrivacySettingsActivity"
        );
    }

    public final Throwable throwable;

    public PrivacySaveFailureAction(Throwable throwable) {
        this.throwable = throwable;
    }
}
