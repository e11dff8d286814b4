/** Stand-in for the maker's SAK bus SDK: how an async service call fails back to JS. */
package com.meituan.android.sakbus.service;

public interface ErrorCallback {
    void onError(String code, String error);
}
