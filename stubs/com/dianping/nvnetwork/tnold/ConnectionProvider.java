/** Stand-in for the maker's old tunnel engine: the connection provider of a tunnel (its options, compress type, packet encoder and costs). A stand-in: no tunnel engine here, so it opens no connection and callers fall back to HTTP. */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.kit.ConnectionOptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongArray;

public class ConnectionProvider<C extends OldTunnelHandler> {
    public final ConnectionOptions config;
    /** The compress type the tunnel agreed on; 0 sends uncompressed. */
    public final AtomicInteger compressType = new AtomicInteger();
    public final SecureProtocol protocolEncoder = new SecureProtocol();
    /** CPU nanoseconds spent per cost type (1 encode, 3 compress). */
    public final AtomicLongArray costNanos = new AtomicLongArray(8);

    public ConnectionProvider(ConnectionOptions config) {
        this.config = config;
    }

    public ConnectionConfig getConfig() {
        return config.connectionConfig;
    }

    public void recordCost(TunnelRequest request, C connection, long cpuNanos, int size, byte type) {
        costNanos.addAndGet(type & 7, cpuNanos);
    }

    public void onCompressDisabled() {
        compressType.set(0);
    }

    public void closeTunnel(C connection) {
        if (connection != null) {
            connection.connected = false;
        }
    }
}
