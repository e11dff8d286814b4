/** Stand-in for the maker's JS bridge map component: the map calls a page can make on an embedded map (each answers through its call context). */
package com.meituan.msi.lib.map.api.interfaces;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.MapParam;

public interface MapApiContract {
    void updateLocation(MsiContext context);

    void addPolylines(MsiContext context);

    void updatePolylines(MsiContext context);

    void removePolylines(MsiContext context);

    void getMapScale(MsiContext context);

    void getMapRotate(MsiContext context);

    void getMapCenterLocation(MsiContext context);

    void getMapRegion(MsiContext context);

    void pointsInRegion(MsiContext context);

    void queryStableScreenPOIs(MsiContext context);

    void toScreenLocation(MsiContext context);

    void fromScreenLocation(MsiContext context);

    void addGroundOverlay(MsiContext context);

    void removeGroundOverlay(MsiContext context);

    void updateGroundOverlay(MsiContext context);

    void addArc(MsiContext context);

    void removeArc(MsiContext context);

    void addFlowLine(MsiContext context);

    void addRipples(MsiContext context);

    void removeRipples(MsiContext context);

    void takeSnapshot(MsiContext context);

    void getMapOptions(MsiContext context);

    void addMapLines(MsiContext context);

    void addMapPolygons(MsiContext context);

    void addMapCircles(MsiContext context);

    void getAllOverlays(MsiContext context);

    void removeMapMarkers(MsiContext context);

    void addMapMarkers(MsiContext context);

    void addMarkers(MsiContext context);

    void removeLines(MsiContext context);

    void removePolygons(MsiContext context);

    void removeCircles(MsiContext context);

    void setMapStyle(MsiContext context);

    void addMapHeatOverlays(MsiContext context);

    void removeHeatOverlays(MsiContext context);

    void getUserLocation(MsiContext context);

    void setCamera(MsiContext context);

    void setMapCenterOffset(MsiContext context);

    void clear(MsiContext context);

    void moveToMapLocation(MsiContext context);

    void moveAlong(MsiContext context);

    void stopMoveAlong(MsiContext context);

    void selectMarkers(MsiContext context);

    void translateMapMarker(MapParam param, MsiContext context);

    void includeMapPoints(MsiContext context);

    void refreshMarker(MsiContext context);

    void eraseTo(MsiContext context);

    void setRegion(MsiContext context);

    void configWeather(MsiContext context);

    void cancelCameraAnimation(MsiContext context);

    void meterPerPixel(MsiContext context);

    void closeWeather(MsiContext context);

    void setVisibleIndoorPoiProperties(MsiContext context);

    void setMaxFps(MsiContext context);

    void resume(MsiContext context);

    void resetMaxFps(MsiContext context);

    void getDynamicMapFeaturesAsync(MsiContext context);

    void mtSelectPoisOfIndoorId(MsiContext context);

    void setMapLocMarkerIcon(MsiContext context);

    void mtCameraForBounds(MsiContext context);

    void setSymbolScene(MsiContext context);

    void setMapStyleColor(MsiContext context);

    void showFallbackFloor(MsiContext context);

    void setBoundary(MsiContext context);

    void removeDynamicMap(MsiContext context);

    void setIndoorFloor(MsiContext context);

    void setIndoorFloorNumberWithID(MsiContext context);

    void setIndoorHighlightEnabled(MsiContext context);

    void setIndoorOverView(MsiContext context);

    void updateDynamicMapFeatures(MsiContext context);

    void addDynamicMapGeoJSON(MsiContext context);

    void addDynamicMapResources(MsiContext context);

    void removeDynamicMapResources(MsiContext context);

    void removeDynamicMapFeatures(MsiContext context);

    void setIndoorHighlightPreference(MsiContext context);

    void createDynamicMap(MsiContext context);

    void executeDynamicMapScript(MsiContext context);

    void removeAllDynamicGeoJSON(MsiContext context);

    void fitElement(MsiContext context);
}
