/** Stand-in for the maker's tunnel kit: a plain TCP tunnel socket over a blocking NIO channel (stream key 0). */
package com.dianping.nvtunnelkit.nio;

import com.dianping.nvtunnelkit.kit.TunnelSocket;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class NioSocket implements TunnelSocket {
    private volatile SocketChannel channel;
    private volatile Callback callback;
    private volatile long connectMillis;

    @Override
    public void connect(long timeout, SocketAddress address) throws IOException {
        long start = System.currentTimeMillis();
        SocketChannel ch = SocketChannel.open();
        ch.socket().connect(address, (int) timeout);
        channel = ch;
        connectMillis = System.currentTimeMillis() - start;
    }

    /** TCP has no early data: connects, then sends the data as the first bytes. */
    @Override
    public void connect(SocketAddress address, ByteBuffer earlyData) throws IOException {
        connect(0, address);
        if (earlyData != null) {
            write(earlyData);
        }
    }

    @Override
    public boolean isConnected() {
        SocketChannel ch = channel;
        return ch != null && ch.isConnected();
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int read(ByteBuffer buffer, int key) throws IOException {
        SocketChannel ch = channel;
        if (ch == null) {
            throw new IOException("not connected");
        }
        return ch.read(buffer);
    }

    @Override
    public int write(ByteBuffer buffer) throws IOException {
        SocketChannel ch = channel;
        if (ch == null) {
            throw new IOException("not connected");
        }
        int total = 0;
        while (buffer.hasRemaining()) {
            total += ch.write(buffer);
        }
        return total;
    }

    @Override
    public void notifyReadable(int key) {
        Callback cb = callback;
        if (cb != null) {
            cb.onReadable(key);
        }
    }

    @Override
    public void close() throws IOException {
        SocketChannel ch = channel;
        channel = null;
        if (ch != null) {
            ch.close();
        }
    }

    @Override
    public JSONObject getHandshakeTrace() {
        JSONObject trace = new JSONObject();
        try {
            trace.put("connect", connectMillis);
        } catch (Exception ignored) {
        }
        return trace;
    }

    @Override
    public String getHandshakeData() {
        return getHandshakeTrace().toString();
    }

    @Override
    public String getMonitorData(int key) {
        return "";
    }
}
