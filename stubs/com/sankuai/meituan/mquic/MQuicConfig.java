package com.sankuai.meituan.mquic;

/** Stand-in for the maker's MQUIC config: whether socket callbacks run on the socket's own read/write executors. */
public final class MQuicConfig {
    public static volatile boolean switchSocketCb;
}
