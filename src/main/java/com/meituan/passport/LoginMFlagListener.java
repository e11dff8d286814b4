package com.meituan.passport;

import com.meituan.passport.module.StateListener;

public final class LoginMFlagListener implements StateListener {
    public final PassportConfig2 config;

    public LoginMFlagListener(PassportConfig2 config) {
        this.config = config;
    }

    @Override // com.meituan.passport.module.StateListener
    public final void onStateChanged(boolean met) {
        PassportConfig2 config = this.config;
        config.secondConditionMet = met;
        PassportConfig2.ReadyCallback callback = config.readyCallback;
        if (callback != null) {
            callback.onReadyChanged(config.firstConditionMet && met);
        }
    }
}
