package com.meituan.android.common.kitefly;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the maker's log SDK: reports caught exceptions of one module to the log, at most
 * maxPerWindow of them in each window of windowMs.
 */
public class ExceptionReporter {
    public final String tag;
    public final int maxPerWindow;
    public final long windowMs;
    private long windowStart;
    private int count;

    public ExceptionReporter(String tag, int maxPerWindow, long windowMs) {
        this.tag = tag;
        this.maxPerWindow = maxPerWindow;
        this.windowMs = windowMs;
    }

    public void report(Throwable error, Map<String, ?> extras) {
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (now - windowStart >= windowMs) {
                windowStart = now;
                count = 0;
            }
            if (count >= maxPerWindow) {
                return;
            }
            count++;
        }
        Log.e(tag, (extras == null ? "" : String.valueOf(extras)), error);
    }
}
