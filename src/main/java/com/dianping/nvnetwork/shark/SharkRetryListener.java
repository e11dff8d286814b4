/*
 * Heartbeat hook that asks the given SharkTunnelService to refresh its tunnel state on each retry.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvtunnelkit.ext.HeartBeatCallback;

public final class SharkRetryListener implements HeartBeatCallback {

    public final SharkTunnelService manager;

    public SharkRetryListener(SharkTunnelService manager) {
        this.manager = manager;
    }

    @Override
    public void onRetry() {
        if (NVGlobal.debug()) {
            String tag = SharkTunnelService.TAG;
        }
        // Runs on every retry whether or not debug mode is on.
        manager.refreshTunnelState();
    }
}
