/**
 * Stand-in for the maker's Pike tunnel: a channel with no Pike server behind it. Its innermost
 * layer opens no connection, so the tunnel never connects and is never ready; it is closed until
 * started and after close.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvnetwork.tnold.BaseTunnel;
import com.dianping.nvtunnelkit.conn.Connection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.exception.ChannelException;
import com.dianping.nvtunnelkit.ext.HeartBeatCallback;
import com.dianping.nvtunnelkit.kit.ConnectionListener;
import com.dianping.nvtunnelkit.kit.ConnectionOptions;
import com.dianping.nvtunnelkit.kit.FrameHandler;
import com.dianping.nvtunnelkit.kit.LeafConnection;
import com.dianping.nvtunnelkit.kit.ResponseHandler;
import com.dianping.nvtunnelkit.kit.SessionHandler;
import com.dianping.nvtunnelkit.kit.StateListener;

import java.net.SocketAddress;

public class PikeTunnel extends BaseTunnel {
    public volatile HeartBeatCallback heartBeatCallback;

    public PikeTunnel() {
        delegate = new OfflineLayer();
    }

    /** Ready means connected and able to carry packets. */
    public boolean isReady() {
        return isConnected();
    }

    /** The innermost layer: keeps the open/closed state and opens no connection. */
    static final class OfflineLayer implements LeafConnection<Connection> {
        private volatile boolean closed = true;

        @Override public void start() { closed = false; }
        @Override public void connect() { closed = false; }
        @Override public void close() { closed = true; }
        @Override public boolean isClosed() { return closed; }
        @Override public boolean isConnected() { return false; }
        @Override public ConnectionPool<Connection> getConnectionPool() { return null; }
        @Override public ConnectionOptions getConfig() { return null; }
        @Override public void addConnection(Connection conn) { }
        @Override public Connection createConnection(ConnectionConfig config, SocketAddress address) { return null; }
        @Override public void registerConnection(Connection connection) { }
        @Override public void onConnectionOpened(Connection connection) { }
        @Override public void onConnectionClosed(Connection connection) { }
        @Override public void onConnectionFailed(Connection connection, Throwable throwable) { }
        @Override public void setConnectionListener(ConnectionListener<Connection> listener) { }
        @Override public void onMessage(Object message) { }
        @Override public void onWriteError(Object session, ChannelException e) { }
        @Override public void onError(Throwable throwable) { }
        @Override public void onResponse(Object frame, Connection connection, int length) { }
        @Override public void setResponseHandler(ResponseHandler<Connection, Object, Object> handler) { }
        @Override public void onSendError(Object session, ChannelException exception) { }
        @Override public boolean isWritable(Object session, Connection connection) { return false; }
        @Override public void bindSession(Object session, Connection connection) { }
        @Override public void onSessionError(Throwable throwable) { }
        @Override public void onSessionClosed(Object session) { }
        @Override public Connection findSession(Object session) { return null; }
        @Override public void updateSession(Object session, Connection conn) { }
        @Override public void setSessionHandler(SessionHandler<Connection, Object> handler) { }
        @Override public void onFrame(Object session, Connection connection, long number, int size, byte type) { }
        @Override public void onFrameFlags(Object session, Connection connection, byte flags) { }
        @Override public void setFrameHandler(FrameHandler<Connection, Object> handler) { }
        @Override public void onEnabledChanged(boolean enabled) { }
        @Override public void setStateListener(StateListener listener) { }
    }
}
