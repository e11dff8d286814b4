/*
 * Sends map callbacks to a MsiContext, an IMapResult, or both, and is built either from a
 * MsiContext or from a map view plus a result. Success and error go to whichever of the two fields
 * is set. getActivity resolves the context and falls back to the map view's own
 * MapCallbackContext.
 */
package com.meituan.msi.lib.map.api;

import android.app.Activity;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.api.open.MapOpenApi;
import com.meituan.msi.lib.map.view.map.MsiMapView;

/**
 * 包装MsiContext，无法直接持有MsiContext时，使用该类来间接回调。
 * 也将map相关的回调方法集中起来。
 */
public final class MapCallbackContext {

    public MsiContext msiContext;

    public MapOpenApi.IMapResult result;

    public MsiMapView mapView;

    public MapCallbackContext(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    public MapCallbackContext(MsiMapView mapView, MapOpenApi.IMapResult result) {
        this.mapView = mapView;
        this.result = result;
    }

    public MsiContext resolveMsiContext() {
        // Follows the map view's context chain until one holding a MsiContext is found, and
        // returns null when neither source yields one.
        if (this.msiContext != null) return this.msiContext;
        if (this.mapView != null) {
            MapCallbackContext mapContext = mapView.getMsiMapContext();
            if (mapContext != null) {
                return mapContext.resolveMsiContext();
            }
        }
        return null;
    }

    public Activity getActivity() {
        MsiContext msiContext = this.resolveMsiContext();
        if (msiContext != null) {
            return msiContext.c();
        }
        return null;
    }

    public void reportError(String errorMessage) {
        // Both receivers get the same code 1201 with the message; this uses the field, not
        // resolveMsiContext, so an instance built from a map view reaches only the result.
        if (this.msiContext != null) {
            this.msiContext.u(1201, errorMessage);
        }
        if (this.result != null) {
            this.result.onError(1201, errorMessage);
        }
    }

    public void notifyMessage(String message) {
        if (this.msiContext != null) {
            this.msiContext.y(message);
        }
    }

    public <T> void reportSuccess(T t) {
        if (this.msiContext != null) {
            this.msiContext.F(t);
        }
        if (this.result != null) {
            this.result.onSuccess(t);
        }
    }
}
