/*
 * TunnelSocket backed by the native QUIC client, which also receives this object as its event
 * callback. connect creates the client and starts the connection. write opens a new stream for
 * each buffer and returns the stream id, which later serves as the read key. The task classes in
 * this package work on this object's public maps. readBuffers queues received chunks per stream
 * until read drains them, and pendingWrites parks the unsent tail of a blocked write until the
 * writable task resumes it. The timings recorded during connect are merged into the handshake
 * trace.
 */
package com.sankuai.meituan.mquic;

import com.dianping.monitor.impl.MetricRecorder;
import com.dianping.nvtunnelkit.ext.monitor.TunnelMonitor;
import com.dianping.nvtunnelkit.kit.TunnelSocket;
import com.dianping.nvtunnelkit.utils.AddressUtils;
import com.sankuai.android.jarvis.Jarvis;

import dianping.com.nvlinker.NVLinker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class MQuicSocketImpl implements TunnelSocket, MQuicAsyncClientV2.QuicEventCallback {
    /**
     * 读、写回调的执行线程
     */
    public ExecutorService readExecutor;
    /**
     * Both executors stay null unless MQuicConfig.switchSocketCb was on when the socket was
     * constructed.
     */
    public ExecutorService writeExecutor;
    /**
     * Volatile because it is set by the caller but read from the task threads.
     */
    public volatile TunnelSocket.Callback socketCallback;

    public volatile MQuicAsyncClientV2 client;
    public volatile JSONObject handshakeTrace;
    /**
     * Maps a stream id to its queue of received chunks. read takes from the head, and a partly
     * consumed chunk is replaced by its unread tail.
     */
    public ConcurrentHashMap<Integer, LinkedList<byte[]>> readBuffers = new ConcurrentHashMap<>();
    /**
     * Maps a stream id to the bytes the client has not yet accepted; write fills it and
     * MQuicStreamWritableTask drains it.
     */
    public ConcurrentHashMap<Long, byte[]> pendingWrites = new ConcurrentHashMap<>();

    /**
     * Logged by close and by the connect-success task; it stays null until something assigns it.
     */
    public String cid = null;
    /**
     * Millisecond wall-clock stamps keyed "a01" and "a02" by connect, later copied into the
     * handshake trace JSON.
     */
    public ConcurrentHashMap<String, Long> timings = new ConcurrentHashMap<>();

    public MQuicSocketImpl() {
        if (MQuicConfig.switchSocketCb) {
            final SocketThreadFactory mQuicThreadFactory = new SocketThreadFactory();
            // Single-thread executors, so read callbacks run in order on one thread and write
            // callbacks in order on another.
            readExecutor = Jarvis.newSingleThreadExecutor("mquic_read", mQuicThreadFactory, "tunnel_kit_mquic_socket_read", 60L);
            writeExecutor = Jarvis.newSingleThreadExecutor("mquic_write", mQuicThreadFactory, "tunnel_kit_mquic_socket_write", 60L);
        }
    }

    @Override
    public void close() throws IOException {
        MQuicLog.logWarn("MQuicSocketImplCid", "java -> close, cid: " + this.cid);
        if (client != null) {
            // With no client, close only logs.
            client.closeConn();
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    @Override
    public void setCallback(TunnelSocket.Callback callback) {
        this.socketCallback = callback;
    }

    @Override
    public int read(java.nio.ByteBuffer buffer, int key) throws IOException {
        if (client == null) return -1;
        if (readBuffers == null) return -1;

        // Stays -1 if an exception is caught, so callers see the same result as when there is no
        // data.
        int readCount = -1;
        LinkedList readData = null;
        try {
            readData = readBuffers.get(key);
            if (readData == null) {
                return -1;
            }
            if (readData.size() <= 0) {
                return -1;
            }

            final int capacity = buffer.capacity();
            final int remaining = buffer.remaining();
            if (capacity <= 0 || remaining <= 0) {
                return -1;
            }

            // 校准容量
            byte[] bytes = (byte[]) readData.get(0);
            // The whole chunk fits: with 100 bytes remaining and a 60-byte chunk, 60 bytes are
            // copied, the chunk is dropped and 60 is returned. Only one chunk is consumed per
            // call, even if space is left.
            if (remaining >= bytes.length) {
                buffer.put(bytes);
                readData.removeFirst();
                readCount = bytes.length;
                if (MQuicLog.debugEnabled) {
                    MQuicLog.debugLog(
                            String.format(
                                    "QUIC_EVENT_READ_DATA consume all  %d",
                                    readCount
                            )
                    );
                }
            } else {
                // The chunk is larger than the space: with 40 bytes remaining and a 60-byte chunk,
                // the first 40 bytes go into the buffer and a 20-byte copy of the rest replaces
                // the head, so the next read continues from byte 40.
                byte[] good = new byte[remaining];
                System.arraycopy(bytes, 0, good, 0, remaining);
                buffer.put(good);

                byte[] bad = new byte[bytes.length - remaining];
                System.arraycopy(bytes, remaining, bad, 0, bytes.length - remaining);
                readData.removeFirst();
                readData.addFirst(bad);
                readCount = remaining;
                if (MQuicLog.debugEnabled) {
                    MQuicLog.debugLog(String.format("QUIC_EVENT_READ_DATA consume splice %d, retain %d ", remaining, bytes.length - remaining));
                }
            }
            readBuffers.replace(key, readData);
        } catch (Exception e) {
            MQuicLog.logWarn("MQuicSocketImplCid", "quic read exception");
        }

        return readCount;
    }

    @Override
    public int write(ByteBuffer buffer) throws IOException {
        if (client == null) {
            // reportWriteError always throws, so each failed check here ends the write with an
            // IOException.
            reportWriteError("quic write error with null quic client");
        }
        // Each call opens a new stream; its id becomes the return value and the read key.
        final long streamId = client.createStream();
        if (streamId < 0) {
            reportWriteError("quic write error with invalid streamId");
        }

        // The whole backing array is sent regardless of position and limit, so the caller's array
        // must hold exactly the message.
        final byte[] originData = buffer.array();
        int remaining = originData.length;
        int writeLen = 0;

        byte[] data = originData;
        // Each pass copies the unsent tail. For example, 1000 bytes with 600 accepted leaves a
        // 400-byte array, which is retried while the stream can still take data and otherwise kept
        // for pendingWrites.
        while (true) {
            final int n = client.write(streamId, data, data.length, true); // fin always true
            if (n < 0) {
                reportWriteError("quic write error with except len");
            }
            writeLen += n;
            remaining = originData.length - writeLen;

            byte[] d = new byte[remaining];
            System.arraycopy(originData, writeLen, d, 0, remaining);
            data = d;
            if (client.canWrite(streamId) && remaining > 0) {
                continue;
            }

            break;
        }

        if (remaining > 0) { // stream 被阻塞
            if (MQuicLog.debugEnabled) {
                MQuicLog.debugLog("store buff with streamId " + streamId);
            }
            // The tail is parked under the stream id for MQuicStreamWritableTask to resume.
            pendingWrites.put(streamId, data);
        }

        // Narrowed to int to fit the TunnelSocket return type.
        return (int) streamId;
    }


    /**
     * Sends a MQUIC_WRITE_ERROR metric tagged with the reason, then always throws.
     */
    public void reportWriteError(String message) throws IOException {
        MetricRecorder tunnelKitMetric = new MetricRecorder(390, NVLinker.getContext(), NVLinker.getUnionID());
        tunnelKitMetric.addTag("reason", message);
        tunnelKitMetric.addMetric("MQUIC_WRITE_ERROR", new ArrayList<Float>(Collections.nCopies(1, 1f)));
        tunnelKitMetric.send();
        throw new IOException(message);
    }

    @Override
    public void connect(long l, SocketAddress socketAddress) throws IOException {
        // The long argument is ignored; the connection is made without handshake data.
        connect(socketAddress, null);
    }

    @Override
    public void connect(SocketAddress socketAddress, ByteBuffer byteBuffer) throws IOException {
        final long t0 = System.currentTimeMillis();
        // "a01" marks entry into connect; "a02" below marks the moment just before the client is
        // created.
        timings.put("a01", t0);

        // Any other address type returns without creating a client, so isConnected stays false.
        if (!(socketAddress instanceof InetSocketAddress)) {
            return;

        }
        final InetSocketAddress addr = (InetSocketAddress) socketAddress;
        final String ip = AddressUtils.getHostIp(socketAddress);
        final int port = addr.getPort();
        final byte[] handshakeData;
        if (byteBuffer == null) {
            handshakeData = null;
        } else {
            handshakeData = byteBuffer.array();
        }

        timings.put("a02", System.currentTimeMillis());
        // The client is built with this socket as its event callback and then told to connect,
        // passing the optional handshake bytes.
        client = new MQuicAsyncClientV2(this);
        client.startConnecion(ip, port, handshakeData);
    }

    @Override
    public void notifyReadable(int key) {
        // Calls onReadable again only when the stream still has queued chunks; socketCallback must
        // be set by then.
        LinkedList readData = readBuffers.get(key);
        if (readData == null) {
            return;
        }
        if (readData.size() <= 0) {
            return;
        }

        socketCallback.onReadable(key);
    }

    @Override
    public JSONObject getHandshakeTrace() {
        if (client == null)
            return null;

        try {
            // The trace is parsed once and cached. A null or empty native trace, or a parse
            // failure, yields null and leaves the cache empty, so the next call tries again.
            if (handshakeTrace == null) {
                final byte[] handshakeTraceData = client.getMquicHandshakeTrace();
                if (handshakeTraceData == null) {
                    return null;
                }
                if (handshakeTraceData.length == 0) {
                    return null;
                }
                String traceStr = new String(handshakeTraceData);
                handshakeTrace = new JSONObject(traceStr);
                // Timing keys are added after parsing, so they overwrite any entries of the same
                // name in the native trace.
                for (Map.Entry<String, Long> kv:timings.entrySet()) {
                    handshakeTrace.put(kv.getKey(), kv.getValue());
                }
            }
            return handshakeTrace;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public String getHandshakeData() {
        if (client == null)
            return null;
        final byte[] handshakeTraceData = client.getMquicHandshakeData();
        if (handshakeTraceData == null)
            return null;
        // A one-byte reply is treated as an error code rather than data: it is reported as
        // "mquic_handshake_error" with that byte as the value, and null is returned.
        if (handshakeTraceData.length == 1) {
            TunnelMonitor.monitor.pv4(
                    0,
                    "mquic_handshake_error",
                    0,
                    5,
                    handshakeTraceData[0],
                    10,
                    10,
                    0, "", "", 100
            );
            return null;
        }
        return new String(handshakeTraceData);
    }

    @Override
    public String getMonitorData(int key) {
        if (client == null)
            return null;
        final byte[] monitorData = client.getMquicMonitorData(key);
        if (monitorData == null)
            return null;
        // Same one-byte convention as getHandshakeData, reported as "mquic_waterfull_error".
        if (monitorData.length == 1) {
            TunnelMonitor.monitor.pv4(0, "mquic_waterfull_error", 0, 5,
                    monitorData[0], 10,
                    10, 0, "", "", 100);
            return null;
        }
        return new String(monitorData);
    }

}
