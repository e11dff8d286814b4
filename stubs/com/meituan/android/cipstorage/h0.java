package com.meituan.android.cipstorage;

/** Stand-in for the maker's storage SDK: turns a stored object into a string and back. */
public interface h0<T> {
    String serializeAsString(T object);

    T deserializeFromString(String data);
}
