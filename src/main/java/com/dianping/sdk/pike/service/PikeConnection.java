package com.dianping.sdk.pike.service;

import com.dianping.nvnetwork.tnold.PlainTunnelConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.sdk.pike.PikeRemoteConfig;

import java.net.SocketAddress;

public final class PikeConnection extends PlainTunnelConnection {

    public PikeConnection(ConnectionConfig config, SocketAddress address) {
        super(config, address);
        // The connection option is read from PikeRemoteConfig once, when the connection is built.
        connectionOption = PikeRemoteConfig.connectionOption;
    }
}
