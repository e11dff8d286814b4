/*
 * Runnable that delivers one received chunk for a stream: it appends the bytes to that stream's
 * queue in the socket's readBuffers and then signals the socket callback that the stream is
 * readable. The callback then drains the queue through MQuicSocketImpl.read.
 */
package com.sankuai.meituan.mquic;

import android.os.Process;

import com.dianping.nvtunnelkit.logger.Logger;

import java.util.LinkedList;

/**
 * 连接流读取数据任务
 */
public final class MQuicReadDataTask implements Runnable {

    public final MQuicSocketImpl socket;
    public final int streamId;
    public final byte[] data;
    public final int dataLength;
    public final int readCount;

    public MQuicReadDataTask(MQuicSocketImpl socket, int streamId, byte[] data, int dataLength, int readCount) {
        this.socket = socket;
        this.streamId = streamId;
        this.data = data;
        this.dataLength = dataLength;
        this.readCount = readCount;
    }

    @Override
    public void run() {
        // If the callback, the client or the buffer map is missing, the chunk is dropped and only
        // the debug logging below runs.
        if (socket.socketCallback != null && socket.client != null && socket.readBuffers != null) {
            if (MQuicLog.debugEnabled) {
                MQuicLog.debugLog("QUIC_EVENT_READ_DATA processRead " + dataLength);
            }
            LinkedList readData = socket.readBuffers.get(streamId);
            if (readData == null) readData = new LinkedList();
            // Appended at the tail, so read hands out chunks in the order they arrived.
            readData.add(data);
            // Needed for a stream seen for the first time, whose new list is not yet in the map.
            socket.readBuffers.put(streamId, readData);
            socket.socketCallback.onReadable(streamId);
        }
        if (MQuicLog.debugEnabled) {
            String message = "###pkg### read-> streamID: " + streamId;
            Logger.e("QUIC-NET", "[" + "nTid: " + Process.myTid() + "]: " + message);
            MQuicLog.debugLog("QUIC_EVENT_READ_DATA " + readCount + ", param: " + streamId);
        }
    }

}
