/*
 * Adapts a bind-tag result to the MSI context: a failure becomes an error with status 500, the
 * reason and the MsiErrors, and a success passes the response through unchanged.
 */
package com.meituan.msi.pike.pike;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.pike.PikeCallback;

public final class BindTagCallback implements PikeCallback {

    public final MsiContext context;
    public BindTagCallback(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void onFailed(String reason, MsiErrors msiError) {
        context.onError(500, reason, msiError);
    }

    @Override
    public final void onSuccess(Object response) {
        context.onSuccess(response);
    }
}
