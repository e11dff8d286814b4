/*
 * Bridges ApiCallback2 to an MsiCustomContext. A success passes the response object straight to
 * context.onSuccess, and a failure forwards its code and message unchanged to context.onError.
 */
package com.meituan.msi.mapi.base;

import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.bean.MsiCustomContext;

public final class ResponseCallback implements ApiCallback2<SendRequestResponse> {
    public final MsiCustomContext context;

    public ResponseCallback(MsiCustomContext customContext) {
        context = customContext;
    }

    @Override
    public final void onSuccess(SendRequestResponse response) {
        context.onSuccess(response);
    }

    @Override
    public final void onFail(int code, String msg) {
        context.onError(code, msg);
    }
}
