/*
 * Registers the nested page as a native view component. createView builds an MSINestedPageView
 * with context.c(), uses the string form of context.r() as its container id, and initializes it
 * from the request parameters. The nestedcontainer method passes view operations on to the
 * inherited operateView on the UI thread.
 */
package com.meituan.msi.container.nested.component;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.container.nested.component.api.MSIPageViewParam;
import com.meituan.msi.view.MsiNativeViewApi;

import java.util.Objects;

@MsiComponent(name = "nestedPageView", type = ComponentType.WEB_VIEW, property = MSIPageViewParam.class,
        docName = "MSINestedPageView")
public class MSIPageViewApi extends MsiNativeViewApi {

    @Override
    public final View createView(MsiContext context, JsonObject object, Object param) {
        MSIPageViewParam nativeView = (MSIPageViewParam) param;
        MSINestedPageView msiNestedPageView = new MSINestedPageView(context.c());
        String containerId = String.valueOf(context.r());
        // Throws NullPointerException when there is no container context, before the view is
        // initialized.
        Objects.requireNonNull(context.request.getContainerContext());
        msiNestedPageView.initialize(context, containerId, nativeView);
        return msiNestedPageView;
    }

    @MsiApiMethod(name = "nestedcontainer", onUiThread = true, request = MSIPageViewParam.class)
    public void beforeOperation(MSIPageViewParam nativeView, MsiContext context) {
        operateView(context, nativeView);
    }

}
