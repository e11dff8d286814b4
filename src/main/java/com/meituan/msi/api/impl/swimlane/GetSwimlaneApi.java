/*
 * Answers the swimlane query by putting the request url into a GetSwimlaneResponse. The
 * asynchronous method delivers that response through the context's success callback, and the
 * synchronous one returns it.
 */
package com.meituan.msi.api.impl.swimlane;

import android.content.Context;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.swimlane.GetSwimlaneRequest;
import com.meituan.msi.api.swimlane.GetSwimlaneResponse;
import com.meituan.msi.api.swimlane.IGetSwimlaneApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.context.ApiContext;
import com.sankuai.meituan.switchtestenv.SwitchTestEnv;

public class GetSwimlaneApi implements IGetSwimlaneApi {
    /**
     * The result reaches the caller only through onSuccess, so the context must be an MsiContext
     * or the cast throws ClassCastException.
     */
    @MsiApiDefaultImpl
    @Override
    public final void getSwimlane(GetSwimlaneRequest request, ApiContext context) {
        Context ctx = MsiGlobals.appContext;
        // A null url in the request comes back as a null url in the response.
        String url = request.url;
        synchronized (SwitchTestEnv.class) {
        }
        // The url is handed back unchanged
        GetSwimlaneResponse response = new GetSwimlaneResponse();
        response.url = url;
        ((MsiContext) context).onSuccess(response);
    }

    /**
     * This form returns the same response directly instead of calling onSuccess, so it does not
     * depend on the context's type.
     */
    @MsiApiDefaultImpl
    @Override
    public final GetSwimlaneResponse getSwimlaneSync(GetSwimlaneRequest request, ApiContext context) {
        Context ctx = MsiGlobals.appContext;
        String url = request.url;
        synchronized (SwitchTestEnv.class) {
        }
        GetSwimlaneResponse response = new GetSwimlaneResponse();
        response.url = url;
        return response;
    }
}
