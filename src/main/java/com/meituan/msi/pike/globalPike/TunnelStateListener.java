/*
 * Passes the connection callbacks of one bizId to GlobalTunnelManager.notifyTunnelState, holding
 * the manager and the registration params so each callback can name its bizId.
 */
package com.meituan.msi.pike.globalPike;

import com.dianping.sdk.pike.PikeListener;
import com.meituan.msi.pike.PikeBaseParams;

public final class TunnelStateListener implements PikeListener {
    /**
     * Only bizId is read from these params.
     */
    public final PikeBaseParams params;
    public final GlobalTunnelManager manager;
    public TunnelStateListener(GlobalTunnelManager manager, PikeBaseParams params) {
        this.manager = manager;
        this.params = params;
    }
    /**
     * onDisconnected() reports the tunnel as not ready, and onConnected() reports it as ready.
     */
    @Override
    public final void onDisconnected() {
        GlobalTunnelManager.notifyTunnelState(manager, params.bizId, false);
    }

    @Override
    public final void onConnected() {
        GlobalTunnelManager.notifyTunnelState(manager, params.bizId, true);
    }
}
