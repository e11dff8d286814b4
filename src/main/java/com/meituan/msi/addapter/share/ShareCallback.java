/*
 * Passes ApiCallback2 results to an ApiContext that must be an MsiContext. Failures forward their
 * code and message, and success forwards the object only when it is an MTShareResponse, otherwise
 * null. The cast happens on each call, so a context that is not an MsiContext fails only when a
 * result arrives.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ApiContext;

public final class ShareCallback implements ApiCallback2 {

    public final ApiContext apiContext;

    public ShareCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onFail(int code, String message) {
        ((MsiContext) apiContext).onError(code, message);
    }

    @Override
    public final void onSuccess(Object object) {
        if (object instanceof MTShareResponse) {
            ((MsiContext) apiContext).onSuccess(object);
        } else {
            ((MsiContext) apiContext).onSuccess(null);
        }
    }
}
