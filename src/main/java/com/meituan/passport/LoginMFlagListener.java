/*
 * Records the second readiness condition on the shared login page state and tells its ready
 * callback whether both conditions now hold, reading the first from that state.
 */
package com.meituan.passport;

import com.meituan.passport.module.StateListener;

public final class LoginMFlagListener implements StateListener {
    public final CodeLoginPageState config;

    public LoginMFlagListener(CodeLoginPageState config) {
        this.config = config;
    }

    @Override // com.meituan.passport.module.StateListener
    public final void onStateChanged(boolean met) {
        CodeLoginPageState config = this.config;
        config.secondConditionMet = met;
        CodeLoginPageState.ReadyCallback callback = config.readyCallback;
        if (callback != null) {
            callback.onReadyChanged(config.firstConditionMet && met);
        }
    }
}
