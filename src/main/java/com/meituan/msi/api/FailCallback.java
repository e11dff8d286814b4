/*
 * Generic callback whose single method receives a failure result of type T.
 */
package com.meituan.msi.api;

public interface FailCallback<T> {
    void onFail(T result);
}
