package com.meituan.android.cipstorage;

/** Stand-in for the maker's storage SDK: told when an asynchronous write has finished. */
public interface j0<T> {
    /** result: Boolean.TRUE when the value was stored. */
    void a(Object result);
}
