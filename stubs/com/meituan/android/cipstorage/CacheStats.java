package com.meituan.android.cipstorage;

/** Stand-in for the maker's storage SDK: the disk use of one storage channel. */
public final class CacheStats {
    public final String channel;
    public long size;
    public int fileCount;

    public CacheStats(String channel) {
        this.channel = channel;
    }
}
