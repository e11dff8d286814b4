/*
 * Opens an old-style tunnel connection over the QUIC socket from MQuicManager, using a copied
 * config, and marks it as not in TCP mode.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.sankuai.meituan.mquic.MQuicManager;

import java.net.SocketAddress;

public class MQuicTunnelConnection extends OldTunnelHandler {
    public MQuicTunnelConnection(ConnectionConfig config, SocketAddress remoteAddr) {
        super(copyConfig(config), remoteAddr, MQuicManager.quicSocket());
        tcpMode = false;
    }

    // Builds a separate config for the QUIC connection, keeping the tag of the original
    private static ConnectionConfig copyConfig(ConnectionConfig config) {
        ConnectionConfig copy = new ConnectionConfig(new ConnectionConfig.Builder(config));
        String tag = config.tag;
        // A null tag leaves whatever the builder copied unchanged.
        if (tag != null) {
            copy.tag = tag;
        }
        return copy;
    }

}
