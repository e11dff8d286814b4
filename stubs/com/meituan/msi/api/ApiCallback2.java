/** Stand-in for the maker's JS bridge two-way callback: a result or a failure code and message. */
package com.meituan.msi.api;

public interface ApiCallback2<T> extends IApiCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
