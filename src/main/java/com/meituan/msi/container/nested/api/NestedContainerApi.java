/*
 * Exposes three MSI methods for nested containers. Two of them call into the parent through
 * NestedInvoker, one asynchronously and one synchronously, each with a null first argument and an
 * empty map. Their result strings are turned into JSON by request type through NestedDataParser.
 * The third routes a preload request to the provider registered for the given type.
 */
package com.meituan.msi.container.nested.api;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.container.nested.core.NestedHelper;
import com.meituan.msi.container.nested.core.NestedInvoker;
import com.meituan.msi.container.nested.utils.NestedDataParser;
import com.meituan.msi.log.MsiLog;

import java.util.Collections;
import java.util.Objects;

public class NestedContainerApi implements IMsiApi {

    @MsiApiMethod(name = "invokeParent", request = InvokeParentParam.class, response = JsonObject.class)
    public void invokeParent(InvokeParentParam req, MsiContext context) {
        String type = req.type;
        // Throws NullPointerException when the request has no container context, before the
        // callback is built or any call is made.
        Objects.requireNonNull(context.request.getContainerContext());
        InvokeParentCallback callback = new InvokeParentCallback(context, req);

        // The callback reports either success or failure back to this same context.
        NestedInvoker.invoke(null, type, req.requestBody, callback, Collections.emptyMap());
    }

    @MsiApiMethod(name = "invokeParentSync", request = InvokeParentParam.class, response = JsonObject.class)
    public JsonObject invokeParentSync(InvokeParentParam req, MsiContext context) {
        String type = req.type;
        Objects.requireNonNull(context.request.getContainerContext());

        // Blocks until the parent returns its data string, which is then parsed by type.
        String data = NestedInvoker.invokeSync(null, type, req.requestBody, Collections.emptyMap());
        return NestedDataParser.parseData(req.type, data);
    }

    @MsiApiMethod(name = "preloadNestedPage", request = PreloadNestedPageParam.class, response = JsonObject.class)
    public void preloadNestedPage(PreloadNestedPageParam req, MsiContext context) {
        // Reports an error and stops when context.c() returns null, before any provider lookup.
        if (context.c() == null) {
            context.A("activity is null", MsiErrors.d(58999));
            return;
        }
        String step = req.step;
        MsiLog.e("api call preloadNestedPage");
        NestedContainerProvider childPageProvider = NestedHelper.getChildPageProvider(req.type);
        // When no provider is registered for the type, an error is reported and nothing is
        // preloaded.
        if (childPageProvider == null) {
            context.A("provider is null500", MsiErrors.d(20001));
            return;
        }
        childPageProvider.preload();
    }
}
