/*
 * Applies a tunnel open or close switch. run sets TunnelState.closed first, then notifies each
 * listener in list order, then logs the new state.
 */
package com.dianping.nvnetwork;

import com.dianping.networklog.Logan;

import java.util.List;

public final class TunnelSwitchTask implements Runnable {

    public final boolean closeTunnel;
    public final List listeners;

    public TunnelSwitchTask(boolean closeTunnel, List listeners) {
        this.closeTunnel = closeTunnel;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        TunnelState.closed = closeTunnel;
        // Each entry must be an NVConfig.TunnelSwitchListener, or the cast throws and later
        // listeners are not called.
        for (int i = 0; i < listeners.size(); i++) {
            ((NVConfig.TunnelSwitchListener) listeners.get(i)).onTunnelSwitch(closeTunnel);
        }
        Logan.w(new StringBuilder().append("tunnelSwitchChanges.run-> closeTunnel : ").append(closeTunnel).toString(), 4);
    }
}
