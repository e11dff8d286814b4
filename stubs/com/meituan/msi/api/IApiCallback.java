/** Stand-in for the maker's JS bridge result callback: a result or a failure code and message. */
package com.meituan.msi.api;

public interface IApiCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
