/*
 * Contract for a connection that can be pinged, wait for a reply matched by a numeric key, be
 * closed, and report its address and closed state.
 */
package com.dianping.nvtunnelkit.conn;

import java.io.IOException;
import java.net.SocketAddress;

public interface Connection<W, R> {

    ConnectionConfig getConfig();

    void ping() throws IOException;

    boolean waitForReply(long expectedKey) throws IOException;

    void close();

    SocketAddress getAddress();

    boolean isClosed();

}
