/*
 * Runnable run when a stream becomes writable again. It resumes a write that MQuicSocketImpl.write
 * parked in the socket's pendingWrites, sending the stored bytes with the same copy-the-tail loop.
 * It then stores the new unsent tail, or removes the entry once everything has been accepted.
 */
package com.sankuai.meituan.mquic;

/**
 * 流可写 回调
 */
public final class MQuicStreamWritableTask implements Runnable {

    public final MQuicSocketImpl socket;
    public final int streamId;
    public final int connId;

    public MQuicStreamWritableTask(MQuicSocketImpl socket, int streamId, int connId) {
        this.socket = socket;
        this.streamId = streamId;
        this.connId = connId;
    }

    @Override
    public void run() {
        // Widened to long because pendingWrites is keyed by Long; a lookup with an Integer key
        // would never match.
        final long sid = this.streamId;
        if (socket.pendingWrites != null && socket.pendingWrites.containsKey(sid)) {
            if (MQuicLog.debugEnabled) {
                MQuicLog.debugLog("do stream writable " + sid);
            }
            final byte[] originData = socket.pendingWrites.get(sid);
            final int dataSuspendLen = originData.length;
            int remaining = dataSuspendLen;
            int writeLen = 0;

            byte[] data = originData;
            while (true) {
                final int n = socket.client.write(sid, data, data.length, true); // fin always true
                // Unlike write, a negative result does not throw: the loop stops and the unsent
                // bytes stay parked.
                if (n < 0) {
                    break;
                }
                writeLen += n;
                remaining = dataSuspendLen - writeLen;

                byte[] d = new byte[remaining];
                System.arraycopy(originData, writeLen, d, 0, remaining);
                data = d;
                if (socket.client.canWrite(sid) && remaining > 0) {
                    continue;
                }
                break;
            }

            // For example, with 400 parked bytes and 250 accepted, the 150-byte tail is stored
            // back; if all 400 are accepted, the key is removed.
            if (dataSuspendLen - writeLen > 0) {
                socket.pendingWrites.replace(sid, data);
            } else {
                socket.pendingWrites.remove(sid);
            }
        }
        // Runs whether or not anything was pending; debugLog checks the debug flag itself.
        MQuicLog.debugLog("QUIC_EVENT_STREAM_WRITABLE " + connId + " stream_id " + streamId);
    }

}
