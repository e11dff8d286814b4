package com.meituan.android.common.kitefly;

/** Stand-in for the maker's log SDK: the error reporter, rate-limited like ExceptionReporter. */
public class ErrorReporter extends ExceptionReporter {
    public ErrorReporter(String tag, int maxPerWindow, long windowMs) {
        super(tag, maxPerWindow, windowMs);
    }
}
