/*
 * Turns each map API call, which arrives as an MsiContext, into the same two steps: finding the
 * map view for the calling page and reading the call's arguments as a JSON object. findMapView and
 * parseJsonObject are the shared helpers. Each reports failures through context.onError with code
 * 1201 instead of throwing. The branch findMapView takes depends only on whether the handler was
 * built with a BaseMapApi. The handlers differ in whether they read arguments at all, in whether
 * arguments are read before or after the view lookup, and in whether and when an event callback is
 * registered.
 */
package com.meituan.msi.lib.map.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.api.interfaces.MapApiContract;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.view.MsiNativeViewApi;

/**
 * Every API method here is final and reads its input from the MsiContext; translateMapMarker also
 * receives a MapParam.
 */
public final class MapApiHandler implements MapApiContract {
    /**
     * Supplies view ids, page ids and native views to findMapView; when it is null, findMapView
     * uses the wrapper-view lookup instead. It is fixed at construction and, being public,
     * readable by callers.
     */
    public final BaseMapApi mapApi;

    /**
     * Leaves mapApi null, so every lookup through this handler takes the wrapper-view branch and
     * reports "mscWrapperView not found".
     */
    public MapApiHandler() {
        this.mapApi = null;
    }

    /**
     * A non-null api here selects the page-based lookup in findMapView.
     */
    public MapApiHandler(BaseMapApi mapApi) {
        this.mapApi = mapApi;
    }

    @CheckEmbed
    @Override
    public final void updateLocation(MsiContext context) {
        // No arguments are parsed; the call performs only the view lookup, like getMapScale,
        // takeSnapshot, clear and resume.
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void addPolylines(MsiContext context) {
        // The lookup runs first, so a missing view is reported before any "not JsonObject" error
        // from parseJsonObject.
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void updatePolylines(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void removePolylines(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void getMapScale(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void getMapRotate(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void getMapCenterLocation(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void getMapRegion(MsiContext context) {
        findMapView(context);
    }

    @Override
    public final void pointsInRegion(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void queryStableScreenPOIs(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void toScreenLocation(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void fromScreenLocation(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addGroundOverlay(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void removeGroundOverlay(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void updateGroundOverlay(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addArc(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void removeArc(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addFlowLine(MsiContext context) {
        // registerEventCallback runs before either helper can report an error; moveAlong registers
        // it last instead.
        context.registerEventCallback();
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addRipples(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void removeRipples(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void takeSnapshot(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void getMapOptions(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void addMapLines(MsiContext context) {
        // Arguments are parsed before the lookup here, so a non-object argument error comes ahead
        // of the view error; addMapPolygons, addMapCircles, addMapMarkers, addMarkers,
        // addMapHeatOverlays and includeMapPoints use the same order.
        parseJsonObject(context);
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void addMapPolygons(MsiContext context) {
        parseJsonObject(context);
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void addMapCircles(MsiContext context) {
        parseJsonObject(context);
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void getAllOverlays(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void removeMapMarkers(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addMapMarkers(MsiContext context) {
        parseJsonObject(context);
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void addMarkers(MsiContext context) {
        parseJsonObject(context);
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void removeLines(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);

    }

    @CheckEmbed
    @Override
    public final void removePolygons(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);

    }

    @CheckEmbed
    @Override
    public final void removeCircles(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setMapStyle(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addMapHeatOverlays(MsiContext context) {
        parseJsonObject(context);
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void removeHeatOverlays(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void getUserLocation(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setCamera(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setMapCenterOffset(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void clear(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void moveToMapLocation(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void moveAlong(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
        // Registration happens only after both helpers have run, the reverse of the order in
        // addFlowLine and translateMapMarker.
        context.registerEventCallback();
    }

    @CheckEmbed
    @Override
    public final void stopMoveAlong(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);

    }

    @CheckEmbed
    @Override
    public final void selectMarkers(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void translateMapMarker(MapParam param, MsiContext context) {
        // As in addFlowLine, the callback is registered before the lookup and parsing.
        context.registerEventCallback();
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void includeMapPoints(MsiContext context) {
        parseJsonObject(context);
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void refreshMarker(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void eraseTo(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setRegion(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void configWeather(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void cancelCameraAnimation(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);

    }

    @CheckEmbed
    @Override
    public final void meterPerPixel(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void closeWeather(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void setVisibleIndoorPoiProperties(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setMaxFps(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void resume(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void resetMaxFps(MsiContext context) {
        findMapView(context);
    }

    @CheckEmbed
    @Override
    public final void getDynamicMapFeaturesAsync(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void mtSelectPoisOfIndoorId(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setMapLocMarkerIcon(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void mtCameraForBounds(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setSymbolScene(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setMapStyleColor(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void showFallbackFloor(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setBoundary(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void removeDynamicMap(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @Override
    public final void setIndoorFloor(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setIndoorFloorNumberWithID(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @Override
    public final void setIndoorHighlightEnabled(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @Override
    public final void setIndoorOverView(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void updateDynamicMapFeatures(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addDynamicMapGeoJSON(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void addDynamicMapResources(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }


    @CheckEmbed
    @Override
    public final void removeDynamicMapResources(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void removeDynamicMapFeatures(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void setIndoorHighlightPreference(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void createDynamicMap(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void executeDynamicMapScript(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void removeAllDynamicGeoJSON(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    @CheckEmbed
    @Override
    public final void fitElement(MsiContext context) {
        findMapView(context);
        parseJsonObject(context);
    }

    // Looks up the native view for the calling page; no map view is ever returned, an error is always reported.
    public final MsiMapView findMapView(MsiContext context) {
        // How the handler was built decides the branch: a supplied BaseMapApi gives the page-based
        // lookup, a null one gives the wrapper lookup.
        if (mapApi != null) {
            // BaseMapApi is used through its MsiNativeViewApi type, which provides getViewId,
            // getPageId and getNativeView, so it must be assignable to that interface.
            MsiNativeViewApi view = mapApi;
            view.getViewId(context.getViewParams());

            JsonObject jsonObject = context.getUiArgs();
            // An explicit pageId in the UI args wins over one derived from the view params. For
            // example, uiArgs {"pageId": 3} gives 3 without calling getPageId, while uiArgs
            // without that key fall back to getPageId(viewParams).
            int pageId = jsonObject.has("pageId") ? jsonObject.get("pageId").getAsInt() : view.getPageId(context.getViewParams());
            view.getNativeView(context, pageId);
            // Code 1201 is shared with the wrapper branch and with parseJsonObject, so only the
            // message tells these failures apart.
            context.onError(1201, "view not found");
        } else {
            context.getWrapperView();
            context.onError(1201, "mscWrapperView not found");
        }
        return null;
    }

    /**
     * Returns the call's arguments as a JSON object, or an empty object when they are not one.
     */
    public final JsonObject parseJsonObject(MsiContext context) {
        JsonElement jsonElement = context.getArgs();
        // This empty default is what callers get when the conversion below fails, so that case
        // never yields null.
        JsonObject jsonObject = new JsonObject();
        try {
            // Gson's getAsJsonObject throws IllegalStateException when the element is an array, a
            // primitive or JSON null. For example, args [1,2] produce an error report plus an
            // empty object.
            jsonObject = jsonElement.getAsJsonObject();
        } catch (IllegalStateException e) {
            // The error is reported but not rethrown, so the calling handler still returns
            // normally and goes on with its remaining steps.
            context.onError(1201, "not JsonObject");
        }

        return jsonObject;
    }
}
