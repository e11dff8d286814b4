/*
 * A callback pair through which a presenter reports a request's typed result, or its ApiException,
 * to a screen.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.annotation.NonNull;

import com.meituan.passport.exception.ApiException;

/**
 * 通用的网络请求View
 *
 * @param <R> 返回值的类型
 */
public interface RequestView<R> {
    void onSuccess(R r);

    void onFail(@NonNull ApiException exception);
}
