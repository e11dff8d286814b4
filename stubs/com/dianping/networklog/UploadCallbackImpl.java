/** Stand-in for Logan's upload callback: when an upload ends, the writer may send again and takes the next parked send task. */
package com.dianping.networklog;

public final class UploadCallbackImpl implements UploadTask.UploadCallback {
    public final LogWriterThread writer;

    public UploadCallbackImpl(LogWriterThread writer) {
        this.writer = writer;
    }

    public void onFinished() {
        synchronized (writer.sendLock) {
            writer.sendState = 10002;
        }
        LogTask next = writer.pendingWrites.poll();
        if (next != null) {
            writer.dispatchEvent(next);
        }
    }
}
