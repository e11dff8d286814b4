/*
 * Full layer contract: connect, close, start, state queries, pool and config access, and adding
 * connections, on top of message, response, connection, factory and state callbacks.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.Connection;
import com.dianping.nvtunnelkit.core.ConnectionPool;

public interface Session<C extends Connection, S, R> extends MessageListener<C, S>, ResponseHandler<C, S, R>,
        ConnectionListener<C>, ConnectionFactory<C>, StateListener {
    void connect();

    void close();

    ConnectionPool<C> getConnectionPool();

    boolean isClosed();

    boolean isConnected();

    ConnectionOptions getConfig();

    void start();

    void addConnection(C conn);
}
