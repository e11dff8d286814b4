/*
 * On each foreground/background switch reported by NVLinker, asks the provider for a fresh config
 * and hands it to the controller.
 */
package com.dianping.nvlbservice;

import dianping.com.nvlinker.NVLinker;

public final class BackgroundSwitchListener implements NVLinker.AppBackgroundStateListener {
    public final LbServiceController manager;
    public final LbConfigProvider info;

    @Override
    public final void onBackgroundStateChanged(boolean isBackground) {
        // A null provider makes the switch a no-op, and the isBackground value is not used.
        if (info != null) {
            manager.applyConfig(info.provideConfig());
        }
    }

    public BackgroundSwitchListener(LbServiceController mgr, LbConfigProvider infoObj) {
        manager = mgr;
        info = infoObj;
    }
}
