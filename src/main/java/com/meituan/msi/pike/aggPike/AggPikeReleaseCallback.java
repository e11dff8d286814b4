/*
 * Reports an AggPike.releaseClient outcome to the MsiContext. Success passes the data through, and
 * failure is sent as error 500 with the message and MsiErrors.
 */
package com.meituan.msi.pike.aggPike;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.pike.PikeCallback;

public final class AggPikeReleaseCallback implements PikeCallback {

    public final MsiContext context;

    public AggPikeReleaseCallback(MsiContext context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object data) {
        context.onSuccess(data);
    }

    @Override
    public void onFailed(String msg, MsiErrors errorInfo) {
        context.onError(500, msg, errorInfo);
    }
}
