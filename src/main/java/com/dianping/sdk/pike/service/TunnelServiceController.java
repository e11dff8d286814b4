/*
 * Picks one ServiceController implementation at construction and forwards every ServiceController
 * call to it unchanged. The choice is made once, from PikeHelper.isPinProcess and
 * PikeRemoteConfig.isLabTunnelEnabled, so a later change to either input does not switch the
 * delegate of an existing instance.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;

import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeListener;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.Packet;
import com.dianping.sdk.pike.service.Reconnector.ReconnectPolicy;
import com.dianping.sdk.pike.util.PikeHelper;

public final class TunnelServiceController implements ServiceController {

    public TunnelServiceController(Context context) {
        // Logs both inputs to the delegate choice before branching, so the log shows which path
        // was taken.
        PikeLog.log("PikeTunnelServiceController",
                "PikeTunnelServiceController: isLabTunnelEnable - "
                        + PikeRemoteConfig.isLabTunnelEnabled() + "; isQQProcess - " + PikeHelper.isPinProcess());
        // The pin-process check comes first, so in that process the lab tunnel is not used even
        // when it is enabled. Both this branch and the final else build PikeTunnelAddresses.
        if(PikeHelper.isPinProcess()) {
            delegate = new PikeTunnelAddresses(context);
        } else if(PikeRemoteConfig.isLabTunnelEnabled()) {
            PikeLog.log("PikeLabLBServiceDelegate", "\u521d\u59cb\u5316: ");
            // Only the lab path sets this flag. Because it is written through the class name, it
            // stays true after the constructor returns, and the other branches never reset it.
            LbServiceDelegate.enabled = true;
            delegate = new PikeLabTunnelService(context);
        } else {
            delegate = new PikeTunnelAddresses(context);
        }
    }


    /**
     * Assigned once in the constructor and final, so every forwarding method reaches the same
     * instance. Being public, it can also be reached directly.
     */
    public final ServiceController delegate;

    /**
     * No connection, readiness, running, paused or state data is kept in this class, so each query
     * returns whatever the delegate reports at that moment.
     */
    @Override
    public final boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public final void addListener(PikeListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public final void removeListener(PikeListener listener) {
        delegate.removeListener(listener);
    }

    @Override
    public final void send(Packet packet) {
        delegate.send(packet);
    }

    @Override
    public final boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public final void setReconnectPolicy(ReconnectPolicy reconnectPolicy) {
        delegate.setReconnectPolicy(reconnectPolicy);
    }

    @Override
    public final void reset() {
        delegate.reset();
    }

    @Override
    public final void release() {
        delegate.release();
    }

    @Override
    public final boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public final int getState() {
        return delegate.getState();
    }

    @Override
    public final void onNetworkChanged() {
        delegate.onNetworkChanged();
    }

    @Override
    public final boolean isPaused() {
        return delegate.isPaused();
    }

    @Override
    public final void start() {
        delegate.start();
    }

    @Override
    public final void stop() {
        delegate.stop();
    }
}
