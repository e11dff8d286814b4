/*
 * Keeps one lazily created DebugInfo for a debug host connection and posts it on DebugEventBus
 * whenever status is logged. The constructor initializes TunnelEnv before storing the host.
 * getDebugInfo casts the host to BaseConnection and TunnelConnection, so a host that is not both
 * fails with ClassCastException.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.debug.DebugInfo;
import com.dianping.nvnetwork.debug.DebugEventBus;
import com.dianping.nvnetwork.tnold.TunnelConnection;
import com.dianping.nvnetwork.tunnel.TunnelEnv;
import com.dianping.nvtunnelkit.conn.BaseConnection;

public final class DebugHelper {
    public final DebugHost host;
    public DebugInfo debugInfo;

    public DebugHelper(DebugHost host) {
        TunnelEnv.init();
        this.host = host;
    }

    public final void logStatus() {
        DebugEventBus.post(4, getDebugInfo());
    }

    public final DebugInfo getDebugInfo() {
        // Created on the first call and reused afterwards, so every post from this helper carries
        // the same instance.
        if (debugInfo == null) {
            debugInfo = new DebugInfo();
        }
        // Query the connection's current state and counters.
        ((BaseConnection) host).getState();
        ((TunnelConnection) host).completedCounter.count();
        ((TunnelConnection) host).getRequestCount();
        ((TunnelConnection) host).errorCounter.count();
        return debugInfo;
    }

    /**
     * Marker type with no members; it only tags the connections a helper may be built for.
     */
    public interface DebugHost {
    }
}
