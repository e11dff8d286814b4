/*
 * Exposes a "sendRequest" API in the "mapi" scope and hands each call to the subclass's
 * doSendRequest. The subclass gets a ResponseCallback bound to the same context, so whatever it
 * reports on that callback becomes the API's result.
 */
package com.meituan.msi.mapi.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.bean.MsiCustomContext;

public abstract class IBaseBizAdaptor implements IMsiCustomApi {
    public IBaseBizAdaptor() {}

    @MsiApiMethod(name = "sendRequest", request = SendRequestParam.class, response = SendRequestResponse.class, scope = "mapi")
    public void msiSendRequest(SendRequestParam param, MsiCustomContext context) {
        doSendRequest(context, param, new ResponseCallback(context));
    }

    public abstract void doSendRequest(MsiCustomContext customContext, SendRequestParam param, ApiCallback2<SendRequestResponse> callback);
}
