/** Stand-in for the maker's WebView engine: receives a value when it is ready. */
package com.meituan.mtwebkit;

public interface MTValueCallback<T> {
    void onReceiveValue(T value);
}
