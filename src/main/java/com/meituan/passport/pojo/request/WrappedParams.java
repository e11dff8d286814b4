/*
 * Wraps a single ClickActionValue of any type as request params; it is valid only when the holder
 * is set, and release clears it.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ClickActionValue;

public final class WrappedParams<T> extends BaseParams {
    public ClickActionValue<T> value;

    public WrappedParams(ClickActionValue<T> sendCodeParamsClickActionValue) {
        value = sendCodeParamsClickActionValue;
    }

    @Override
    public final boolean isValid() {
        return value != null;
    }

    @Override
    public final void release() {
        value.clear();
    }
}
