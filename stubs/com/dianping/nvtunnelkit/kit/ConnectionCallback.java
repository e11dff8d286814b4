/** Stand-in for the maker's tunnel kit: told when a socket connection is ready or failed to connect. */
package com.dianping.nvtunnelkit.kit;

public interface ConnectionCallback {
    void onConnected(SocketConnection connection);

    void onConnectFailed(SocketConnection connection, Throwable error);
}
