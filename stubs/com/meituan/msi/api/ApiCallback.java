/** Stand-in for the maker's JS bridge callback that answers a call context: success data or an error. */
package com.meituan.msi.api;

import com.meituan.msi.bean.MsiContext;

public class ApiCallback<T> implements ApiCallback2<T> {
    private final MsiContext context;

    public ApiCallback(MsiContext context) {
        this.context = context;
    }

    @Override
    public void onSuccess(T result) {
        context.onSuccess(result);
    }

    @Override
    public void onFail(int code, String message) {
        context.onError(code, message);
    }
}
