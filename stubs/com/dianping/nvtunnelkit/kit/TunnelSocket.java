package com.dianping.nvtunnelkit.kit;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/** Stand-in for the maker's tunnel kit: the socket a tunnel connection reads and writes (TCP or QUIC). */
public interface TunnelSocket extends TunnelConnection {
    void close() throws IOException;

    boolean isConnected();

    void setCallback(Callback callback);

    int read(ByteBuffer buffer, int key) throws IOException;

    int write(ByteBuffer buffer) throws IOException;

    void connect(long timeout, SocketAddress address) throws IOException;

    void connect(SocketAddress address, ByteBuffer earlyData) throws IOException;

    void notifyReadable(int key);

    JSONObject getHandshakeTrace();

    String getHandshakeData();

    String getMonitorData(int key);
}
