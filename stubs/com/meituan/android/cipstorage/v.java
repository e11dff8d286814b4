package com.meituan.android.cipstorage;

/**
 * Stand-in for the maker's storage SDK: the shrinker's short names of the StorageScope constants
 * that callers pass (d: storage and user-related, f: the default, storage and not user-related).
 */
public final class v {
    public static final StorageScope d = StorageScope.BOTH;
    public static final StorageScope f = StorageScope.DEFAULT;

    private v() {
    }
}
