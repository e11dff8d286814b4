/*
 * Pairs a map view with the DeferredInvocationHandler that guards its API calls; MapLoadedListener
 * reads the handler from here to release the deferred calls once that map loads.
 */
package com.meituan.msi.lib.map.api;

import com.meituan.msi.lib.map.view.map.MsiMapView;

/**
 * map实例绑定关系。
 */
public final class MapViewBinding implements com.meituan.msi.lib.map.api.interfaces.MapBindingCallback {

    public final MsiMapView mapView;
    public final DeferredInvocationHandler invocationHandler;

    public MapViewBinding(final MsiMapView mapView, DeferredInvocationHandler invocationHandler) {
        this.mapView = mapView;
        this.invocationHandler = invocationHandler;
    }

}
