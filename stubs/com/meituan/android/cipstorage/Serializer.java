package com.meituan.android.cipstorage;

/** Stand-in for the maker's storage SDK: the readable name of its object serializer (h0). */
public interface Serializer<T> extends StorageSerializer<T> {
}
