package com.meituan.android.common.statistics;

/** Stand-in for a statistics SDK (shrinker-named) singleton whose presence the page tracker records in hasInstance. */
public final class LikeReplyCallback {
    public static volatile LikeReplyCallback instance;
    public static volatile boolean hasInstance;

    private LikeReplyCallback() {
    }
}
