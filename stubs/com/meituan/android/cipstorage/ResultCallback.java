/** Stand-in for the maker's storage SDK: gets the value an asynchronous read found. */
package com.meituan.android.cipstorage;

public interface ResultCallback<T> {
    void onResult(T value);
}
