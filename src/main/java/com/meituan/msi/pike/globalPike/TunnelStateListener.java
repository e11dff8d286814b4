package com.meituan.msi.pike.globalPike;

import com.dianping.sdk.pike.t;
import com.meituan.msi.pike.PikeBaseParams;

/**
 * Passes tunnel callbacks for one bizId on to the listeners held by the manager.
 */
public final class TunnelStateListener implements t {
    public final PikeBaseParams params;
    public final GlobalTunnelManager manager;
    public TunnelStateListener(GlobalTunnelManager manager, PikeBaseParams params) {
        this.manager = manager;
        this.params = params;
    }
    /**
     * a() reports the tunnel as not ready, and b() reports it as ready.
     */
    @Override
    public final void a() {
        GlobalTunnelManager.notifyTunnelState(manager, params.bizId, false);
    }

    @Override
    public final void b() {
        GlobalTunnelManager.notifyTunnelState(manager, params.bizId, true);
    }
}
