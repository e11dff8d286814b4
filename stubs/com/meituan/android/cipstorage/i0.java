package com.meituan.android.cipstorage;

/** Stand-in for the maker's storage SDK: told on the main thread when a channel changes. */
public interface i0 {
    /** A key of the channel was written or removed. */
    void a(String channel, String key);

    /** The channel was cleared. */
    void b();
}
