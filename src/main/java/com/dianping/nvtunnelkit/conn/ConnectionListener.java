/*
 * Callbacks for a connection that connects, fails with an error, or disconnects.
 */
package com.dianping.nvtunnelkit.conn;

public interface ConnectionListener<C extends Connection> {

    void onConnected(C connection);

    void onError(C connection, Throwable throwable);

    void onDisconnected(C connection);

}
