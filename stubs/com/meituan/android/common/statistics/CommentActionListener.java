package com.meituan.android.common.statistics;

/** Stand-in for a statistics SDK (shrinker-named) singleton whose presence the page tracker records in hasInstance. */
public final class CommentActionListener {
    public static volatile CommentActionListener instance;
    public static volatile boolean hasInstance;

    private CommentActionListener() {
    }
}
