/** Stand-in for the metrics SDK's byte counter: the bytes a stream has read, told to its callback on report. */
package com.meituan.metrics.util;

public final class ByteCounter {
    public interface Callback {
        default void onBytes(long bytesRead) {
        }
    }

    public final Callback callback;
    public long bytesRead;

    public ByteCounter(Callback callback) {
        this.callback = callback;
    }

    public void report() {
        callback.onBytes(bytesRead);
    }
}
