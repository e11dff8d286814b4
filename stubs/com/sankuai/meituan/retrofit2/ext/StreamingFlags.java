package com.sankuai.meituan.retrofit2.ext;

/** Stand-in for the maker's retrofit: whether @MTStreaming methods get their body unread. */
public final class StreamingFlags {
    public static volatile boolean enabled = false;

    private StreamingFlags() {
    }
}
