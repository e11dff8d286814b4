/*
 * Receives open, close and failure events for one connection type. The nested registrar is how a
 * layer accepts its listener, and ChannelDelegate forwards each event only when a listener is set.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.Connection;

public interface ConnectionListener<C extends Connection> {
    interface ListenerRegistrar<C extends Connection> {
        void setConnectionListener(ConnectionListener<C> listener);
    }

    void onConnectionOpened(C connection);

    void onConnectionClosed(C connection);

    void onConnectionFailed(C connection, Throwable throwable);
}
