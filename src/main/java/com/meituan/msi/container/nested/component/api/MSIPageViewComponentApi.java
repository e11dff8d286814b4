/*
 * Exposes two nested page view operations, one asynchronous and one synchronous. Each body looks
 * up the view and then reports the same API error through the context. The synchronous variant
 * also returns null, so callers never get a result object from either path.
 */
package com.meituan.msi.container.nested.component.api;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.container.nested.api.InvokeParentParam;

public class MSIPageViewComponentApi implements IMsiApi {
    @MsiApiMethod(name = "NestedPageViewContext.invokeChild", request = InvokeParentParam.class, response = JsonObject.class, onUiThread = true)
    public void invokeChild(InvokeParentParam request, MsiContext mcontext) {
        // The result of findView is not kept, and the error report follows on every call.
        mcontext.findView();
        mcontext.onError("view find fail", MsiErrors.apiError(56995));
    }

    @MsiApiMethod(name = "NestedPageViewContext.invokeChildSync", request = InvokeParentParam.class, response = JsonObject.class, onUiThread = true)
    public JsonObject invokeChildSync(InvokeParentParam request, MsiContext mcontext) {
        mcontext.findView();
        mcontext.onError("view find fail", MsiErrors.apiError(56995));
        return null;
    }
}
