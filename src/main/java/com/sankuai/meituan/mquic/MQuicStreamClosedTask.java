/*
 * Runnable run when a stream closes. It removes the stream's entry from the socket's readBuffers
 * only when the queue is already empty, so chunks not yet read stay available to read.
 */
package com.sankuai.meituan.mquic;

import java.util.LinkedList;

/**
 * 连接流关闭回调上报
 */
public final class MQuicStreamClosedTask implements Runnable {

    public final MQuicSocketImpl socket;
    public final int connId;
    public final int streamId;

    public MQuicStreamClosedTask(MQuicSocketImpl socket, int connId, int streamId) {
        this.socket = socket;
        this.connId = connId;
        this.streamId = streamId;
    }


    @Override
    public void run() {
        if (MQuicLog.debugEnabled) {
            MQuicLog.debugLog("QUIC_EVENT_STREAM_CLOSED " + connId + " stream_id " + streamId);
        }
        // A stream with no entry at all is skipped.
        LinkedList readData = socket.readBuffers.get(streamId);
        if (readData != null) {
            // Entries that still hold chunks are left in place for read to consume.
            if (readData.size() == 0) {
                socket.readBuffers.remove(streamId);
                if (MQuicLog.debugEnabled) {
                    MQuicLog.debugLog(String.format("QUIC_EVENT_READ_DATA free key  %d", streamId));
                }
            }
        }
        if (MQuicLog.debugEnabled) {
            // Logs how many streams still have an entry in the map.
            MQuicLog.debugLog(String.format("QUIC_EVENT_READ_DATA active key  %d", socket.readBuffers.size()));
        }
    }

}
