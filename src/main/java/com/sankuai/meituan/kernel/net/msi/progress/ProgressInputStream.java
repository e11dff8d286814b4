/*
 * Wraps a response body stream so that each read or skip adds the returned count to a running
 * total. It then sends a download progress event through the task's context when more than 100 ms
 * have passed since the last one, or when a read returns -1. ProgressResponseBody creates it and
 * owns both the delegate that supplies the expected length and the shared ProgressTaskInfo whose
 * lastUpdateTime throttles the events.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import android.os.SystemClock;

import com.meituan.network.NetworkProgressUpdateEvent;
import com.sankuai.meituan.kernel.net.msi.log.MsiLogger;

import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends InputStream {
    /**
     * Running count of bytes read or skipped; a -1 end marker adds nothing to it.
     */
    public long totalBytesRead = 0L;
    public final InputStream stream;
    public final ProgressResponseBody owner;

    public ProgressInputStream(ProgressResponseBody owner, InputStream stream) {
        this.owner = owner;
        this.stream = stream;
    }

    /**
     * Called after every read or skip with the count just returned; -1 is not added and forces an
     * event past the throttle. Progress is an integer percentage computed in long arithmetic
     * before the cast: 150 of 400 bytes gives 15000 / 400 = 37, reported as 37.0.
     */
    public final void reportProgress(long bytesRead) {
        totalBytesRead += bytesRead == -1 ? 0L : bytesRead;
        ProgressTaskInfo progressInfo = owner.progressInfo;
        long expectedToWrite = owner.delegate.contentLength();
        boolean isComplete = bytesRead == -1;
        ProgressTaskInfo info = progressInfo;
        // Without a context there is nowhere to send the event, so only the total is updated.
        if (info.msiContext == null) {
            MsiLogger.log("onProgressUpdate msiContext is null");
            return;
        }
        NetworkProgressUpdateEvent event = new NetworkProgressUpdateEvent();
        event.taskId = info.taskId;
        event.totalBytesWritten = totalBytesRead;
        event.totalBytesExpectedToWrite = expectedToWrite;
        long bytesWritten = totalBytesRead;
        // A zero or unknown length reports 0 and avoids a division by zero.
        if (expectedToWrite <= 0L) {
            event.progress = 0.0D;
        } else {
            event.progress = (double) (bytesWritten * 100 / expectedToWrite);
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the throttle; the end
        // case bypasses it so the final total is not dropped.
        if (Math.abs(SystemClock.elapsedRealtime() - info.lastUpdateTime) > 100L || isComplete) {
            info.lastUpdateTime = SystemClock.elapsedRealtime();
            info.msiContext.sendEvent(null, "DownloadTask.onProgressUpdate", event, progressInfo.taskId);
        }
    }

    @Override
    public final int read() throws IOException {
        int read = this.stream.read();
        reportProgress(1L);
        return read;
    }

    @Override
    public final long skip(long bytesSkipped) throws IOException {
        // Skipped bytes count as progress just like read ones.
        long skipped = this.stream.skip(bytesSkipped);
        reportProgress(skipped);
        return skipped;
    }

    @Override
    public final int read(byte[] b) throws IOException {
        int read = this.stream.read(b);
        reportProgress(read);
        return read;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int read = this.stream.read(b, off, len);
        reportProgress(read);
        return read;
    }
}
