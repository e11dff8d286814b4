package com.dianping.nvnetwork.tnold;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.kit.TunnelSocket;

import java.net.SocketAddress;

/**
 * Stand-in for the maker's old tunnel connection: keeps the connect state, the QUIC connection id
 * and the last error that the socket's callback reports, and the stream last readable; a tunnel
 * made over a socket (TCP, or QUIC when tcpMode is off) takes that socket's events.
 */
public class OldTunnelHandler extends TunnelConnection {
    public ConnectionConfig config;
    public SocketAddress address;
    public TunnelSocket socket;
    public volatile boolean tcpMode = true;
    public volatile String quicCid;
    public volatile boolean connected;
    public volatile boolean earlyDataRejected;
    public volatile Throwable lastError;
    public volatile int readableKey = -1;
    /** The option flags of this connection, set by the tunnel that makes it. */
    public volatile int connectionOption;

    public OldTunnelHandler() {
    }

    public OldTunnelHandler(ConnectionConfig config, SocketAddress address, TunnelSocket socket) {
        this.config = config;
        this.address = address;
        this.socket = socket;
        if (socket != null) {
            socket.setCallback(new TunnelCallback(this));
        }
    }

    /** Readies this connection for its secure handshake: it must be connected. */
    public void prepareSecure() throws java.io.IOException {
        if (!connected) {
            throw new java.io.IOException("tunnel not connected", lastError);
        }
    }

    public void onConnected() {
        connected = true;
        lastError = null;
    }

    /** The handshake still completed; only the early data has to be sent again. */
    public void onEarlyDataRejected() {
        earlyDataRejected = true;
        connected = true;
    }

    public void onError(Throwable error) {
        lastError = error;
        connected = false;
    }

    public void onReadable(int key) {
        readableKey = key;
    }

    /** The socket callback of a tunnel: forwards the socket's events to it. */
    public static class TunnelCallback implements TunnelSocket.Callback {
        public final OldTunnelHandler tunnel;

        public TunnelCallback(OldTunnelHandler tunnel) {
            this.tunnel = tunnel;
        }

        public void onError(Throwable error) {
            tunnel.onError(error);
        }

        @Override
        public void onReadable(int key) {
            tunnel.onReadable(key);
        }
    }
}
