package com.dianping.sdk.pike.service;

import com.dianping.nvnetwork.tnold.PlainTunnelConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.sdk.pike.PikeConfig2;

import java.net.SocketAddress;

public final class PikeConnection extends PlainTunnelConnection {

    public PikeConnection(ConnectionConfig config, SocketAddress address) {
        super(config, address);
        // The connection option is read from PikeConfig2 once, when the connection is built.
        connectionOption = PikeConfig2.connectionOption;
    }
}
