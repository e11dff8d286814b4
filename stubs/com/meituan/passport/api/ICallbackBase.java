package com.meituan.passport.api;

/** Stand-in for the maker's passport API callback: the result of a call, or why it failed. */
public interface ICallbackBase<T> {
    void onSuccess(T result);

    void onFailed(Throwable th);
}
