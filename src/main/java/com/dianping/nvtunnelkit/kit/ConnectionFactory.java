package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.conn.Connection2;

import java.net.SocketAddress;

public interface ConnectionFactory<C extends Connection2> {
    void registerConnection(C connection);

    /**
     * May return null; ChannelDelegate does so when no factory is set.
     */
    C createConnection(ConnectionConfig config, SocketAddress socketAddress);

}
