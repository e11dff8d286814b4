/*
 * Plain tunnel connection that posts its debug info on DebugEventBus when it opens, when it
 * closes, on status events and on every RTT read. Each override runs the superclass behaviour
 * first and then reports through its own DebugHelper, which receives this connection as host.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.debug.DebugEventBus;
import com.dianping.nvnetwork.tnold.PlainTunnelConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;

import java.net.SocketAddress;

public final class DebugTunnel extends PlainTunnelConnection implements DebugHelper.DebugHost {
    public final DebugHelper debugHelper;

    public DebugTunnel(ConnectionConfig config, SocketAddress address) {
        super(config, address);
        // The helper is assigned after super() returns, so any override the superclass constructor
        // might invoke would still see debugHelper as null.
        debugHelper = new DebugHelper(this);
    }

    @Override
    public final void onConnectionOpened() {
        super.onConnectionOpened();
        DebugEventBus.post(5, debugHelper.getDebugInfo());
    }

    @Override
    public final void logStatusOnEvent() {
        super.logStatusOnEvent();
        debugHelper.logStatus();
    }

    @Override
    public final void logClosed() {
        super.logClosed();
        DebugEventBus.post(6, debugHelper.getDebugInfo());
    }

    @Override
    public final double getRttMillis() {
        // The RTT is read before logging and returned unchanged, so every caller of getRttMillis
        // also triggers a status post.
        double rttMillis = super.getRttMillis();
        debugHelper.logStatus();
        return rttMillis;
    }
}
