/** Stand-in for the maker's storage SDK: the serializer a storage engine writes objects with. */
package com.meituan.android.cipstorage;

public interface StorageSerializer<T> extends h0<T> {
}
