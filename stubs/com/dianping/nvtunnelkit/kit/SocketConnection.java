/** Stand-in for the maker's tunnel kit: a tunnel connection that tells its callback when it is ready or failed, and keeps when it connected. */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.conn.TunnelConnection;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketConnection extends TunnelConnection {
    public final String tag;
    public final ConnectionCallback callback;
    public final AtomicBoolean connectNotified = new AtomicBoolean();
    public final AtomicBoolean connected = new AtomicBoolean();
    public volatile long connectedElapsedTime;
    public volatile long connectedTime;

    public SocketConnection(ConnectionConfig config, SocketAddress address, ConnectionCallback callback) {
        super(config, address);
        this.tag = logTag;
        this.callback = callback;
    }

    @Override
    protected void onConnectedMessage() {
        if (callback != null && !isClosed()) {
            callback.onConnected(this);
        }
    }

    @Override
    public void onConnectResult(boolean success, long costMillis, Throwable error) {
        super.onConnectResult(success, costMillis, error);
        if (!success) {
            connected.set(false);
            if (callback != null) {
                callback.onConnectFailed(this, error);
            }
        }
    }
}
