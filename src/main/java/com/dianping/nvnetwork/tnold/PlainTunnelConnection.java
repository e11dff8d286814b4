/*
 * Opens an old-style tunnel connection over a new NioSocket, passing the config to the base
 * handler unchanged.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.nio.NioSocket;

import java.net.SocketAddress;

public class PlainTunnelConnection extends OldTunnelHandler {
    
    public PlainTunnelConnection(ConnectionConfig config, SocketAddress remoteAddr) {
        super(config, remoteAddr, new NioSocket());
    }
    
}
