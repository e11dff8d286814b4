package com.meituan.passport;

import com.meituan.passport.module.StateListener;

public final class LoginNFlagListener implements StateListener {
    public final PassportConfig2 config;

    public LoginNFlagListener(PassportConfig2 config) {
        this.config = config;
    }

    @Override // com.meituan.passport.module.StateListener
    public final void onStateChanged(boolean met) {
        PassportConfig2 config = this.config;
        config.firstConditionMet = met;
        PassportConfig2.ReadyCallback callback = config.readyCallback;
        if (callback != null) {
            callback.onReadyChanged(met && config.secondConditionMet);
        }
    }
}
