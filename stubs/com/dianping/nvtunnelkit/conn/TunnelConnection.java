/**
 * Stand-in for the maker's tunnel kit: a TCP connection to one tunnel address. ping opens the
 * socket on first use and checks it is still up; the connect check then reports the result
 * through onConnectResult, and message 1 on the handler means the connection is ready.
 */
package com.dianping.nvtunnelkit.conn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dianping.nvtunnelkit.logger.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TunnelConnection implements Connection<Object, Object> {
    public final ConnectionConfig config;
    public final SocketAddress address;
    public final String ipAddress;
    public final String logTag;
    public final AtomicBoolean closed = new AtomicBoolean();
    public final Handler handler;
    public volatile long startTime;
    public volatile long endTime;
    private volatile Socket socket;

    public TunnelConnection(ConnectionConfig config, SocketAddress address) {
        this.config = config;
        this.address = address;
        this.ipAddress = address instanceof InetSocketAddress ? String.valueOf(((InetSocketAddress) address).getHostString()) : String.valueOf(address);
        this.logTag = config != null && config.tag != null ? config.tag : "TunnelConnection";
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    onConnectedMessage();
                }
            }
        };
    }

    /** Handles message 1: the connection is ready. */
    protected void onConnectedMessage() {
    }

    /** Told once the connect check is done, with the time it took. */
    public void onConnectResult(boolean success, long costMillis, Throwable error) {
        Logger.log(logTag, "connect " + (success ? "success" : "failure") + " to " + ipAddress + " in " + costMillis + " ms" + (error == null ? "" : ": " + error));
    }

    /** The connection passed its check and may carry data. */
    public void onReady() {
    }

    @Override
    public ConnectionConfig getConfig() {
        return config;
    }

    @Override
    public void ping() throws IOException {
        startTime = System.currentTimeMillis();
        try {
            Socket s = socket;
            if (s == null) {
                s = new Socket();
                s.connect(address, config == null ? 15000 : (int) config.connectTimeout);
                socket = s;
            }
            if (closed.get() || s.isClosed() || !s.isConnected()) {
                throw new IOException("connection closed");
            }
            s.sendUrgentData(0xFF);
        } finally {
            endTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean waitForReply(long expectedKey) throws IOException {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public void close() {
        if (closed.compareAndSet(false, true)) {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public SocketAddress getAddress() {
        return address;
    }

    @Override
    public boolean isClosed() {
        return closed.get();
    }
}
