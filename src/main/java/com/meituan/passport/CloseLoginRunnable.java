/*
 * Logs the operator-login state, then opens the login page whose type comes from the loginType
 * extra of the activity's intent.
 */
package com.meituan.passport;

import com.meituan.passport.login.LoginEventSink;

import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportProviders;

public final class CloseLoginRunnable implements Runnable {

    public final LoginActivity activity;

    public CloseLoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Operator support, the A/B flag and the security phone are logged before the jump, so the
        // log shows the inputs present when the page was chosen.
        PassportLog.logMessage("LoginActivity.closeLoadingAndLogin(void)",
                "supportOperatorLogin:" + PassportProviders.isOperatorSupported(),
                "enableOperatorLogin:" + AbTestManager.getInstance().isOperatorLoginEnabled()
                        + ",securityPhone:" + PassportProviders.getSecurityPhone());
        // The login page of the asked type opens, as on the activity's first creation.
        this.activity.jumpToLogin(LoginEventSink.from(this.activity.getIntent().getStringExtra("loginType")).type);
    }
}
