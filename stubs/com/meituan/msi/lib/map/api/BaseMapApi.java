/**
 * Stand-in for the maker's JS bridge map component: the "map" native view of a page. The map
 * view (MsiMapView) can't be made in this build, so inserting one answers the component's error
 * and a lookup finds no view.
 */
package com.meituan.msi.lib.map.api;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.view.MsiNativeViewApi;

public class BaseMapApi extends MsiNativeViewApi {
    @Override
    public View createView(MsiContext context, JsonObject params, Object props) {
        context.onError(1201, "map view not available");
        return null;
    }
}
