/*
 * Records the first readiness condition on the shared page state and reports readiness as the AND
 * of it and the stored second condition; with no ready callback only the flag changes.
 */
package com.meituan.passport;

import com.meituan.passport.module.StateListener;

public final class LoginNFlagListener implements StateListener {
    public final CodeLoginPageState config;

    public LoginNFlagListener(CodeLoginPageState config) {
        this.config = config;
    }

    @Override // com.meituan.passport.module.StateListener
    public final void onStateChanged(boolean met) {
        CodeLoginPageState config = this.config;
        config.firstConditionMet = met;
        CodeLoginPageState.ReadyCallback callback = config.readyCallback;
        if (callback != null) {
            callback.onReadyChanged(met && config.secondConditionMet);
        }
    }
}
