/*
 * Creates a connection from a config and an address, and registers a connection once it is opened.
 * ChannelDelegate registers a connection by attaching a holder to it.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.conn.Connection;

import java.net.SocketAddress;

public interface ConnectionFactory<C extends Connection> {
    void registerConnection(C connection);

    C createConnection(ConnectionConfig config, SocketAddress socketAddress);

}
