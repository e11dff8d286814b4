/*
 * Coordinates a map's overlays. The constructor builds the element store and the info-window
 * controller first and hands both to the AnnotationManager, which then serves as the registry of
 * markers, polylines, polygons and circles. clearOverlays removes every registered element and
 * every layer source and layer except the location ones, then empties the cache. As a map-change
 * listener it forwards each event to the manager. For event types 4, 5 and 6 it also re-projects
 * screen-positioned markers, reapplies polyline points and refreshes info windows.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.MapLayerManager;
import com.sankuai.meituan.mapsdk.core.interfaces.OnMapChangedListener;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayConfig;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayModel;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MarkerSelectHelper;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
*
* 管理注解的controller
* */
public final class AnnotationController extends AnnotationBase implements OnMapChangedListener {
    public final MapImpl mapImpl;
    public final AnnotationManager overlayManager;
    public MTMap.OnMarkerClickListener markerClickListener;
    public MTMap.OnMarkerDragListener markerDragListener;
    public MarkerSelectHelper markerSelectHelper;
    public MarkerOverlay selectedMarker;
    public MTMap.OnPolylineClickListener polylineClickListener;
    public MTMap.OnPolygonClickListener polygonClickListener;
    public InfoWindowController markerStore;
    public ElementStore elementStore;
    public HashSet selectedSet = new HashSet();
    /**
     * Emptied by clearOverlays together with the overlays themselves.
     */
    public ElementCache cache = new ElementCache();

    public AnnotationController(MapLayerManager mapLayerManager, MapImpl mapImpl) {
        this.mapImpl = mapImpl;
        this.markerSelectHelper = new MarkerSelectHelper();
        this.elementStore = new ElementStore(this.mapImpl);
        this.markerStore = new InfoWindowController(this.mapImpl);
        // The manager receives the store and info-window controller created just above, so both
        // this class and the manager hold the same instance of each.
        this.overlayManager = new AnnotationManager(this.mapImpl, this.elementStore, this.markerStore, mapLayerManager);
    }

    public final void refreshMarkers() {
        InfoWindowController infoWindowController = this.markerStore;
        // Each key of hiddenInfoWindows is a marker whose info window is refreshed; the map's
        // values are not read here.
        if (!infoWindowController.hiddenInfoWindows.isEmpty()) {
            Iterator<MarkerOverlay> iterator = infoWindowController.hiddenInfoWindows.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().refreshInfoWindow();
            }
        }
    }


    public final void clearOverlays() {
        AnnotationManager annotationManager = this.overlayManager;
        // Each of the four element maps goes through removeElements, so every element runs its own
        // removal before the bulk sweep of sources and layers below.
        annotationManager.removeElements(annotationManager.markerMap);
        annotationManager.removeElements(annotationManager.polylineMap);
        annotationManager.removeElements(annotationManager.polygonMap);
        annotationManager.removeElements(annotationManager.circleMap);
        MapLayerManager mapLayerManager = this.overlayManager.layerManager;
        // The ids are copied first because the loop removes entries from sourcesById as it goes.
        Iterator<String> lit = new ArrayList<>(mapLayerManager.sourcesById.keySet()).iterator();
        OverlayConfig overlayConfig;
        while (lit.hasNext()) {
            String sourceID = lit.next();
            // Only the source with id mtmapsdk-location-source is kept; every other id is removed.
            if ("mtmapsdk-location-source".equals(sourceID)) {
                continue;
            }
            overlayConfig = (OverlayConfig) mapLayerManager.sourcesById.get(sourceID);
            if (overlayConfig != null) {
                mapLayerManager.removeSource(overlayConfig);
            }
            // The id is dropped from the map even when its entry was null, so no stale key
            // remains.
            mapLayerManager.sourcesById.remove(sourceID);
        }
        Iterator<String> layerit = new ArrayList<>(mapLayerManager.layersById.keySet()).iterator();
        OverlayModel overlayModel;
        while (layerit.hasNext()) {
            String layerID = layerit.next();
            // Layers follow the same rule: only mtmapsdk-location-layer is kept.
            if ("mtmapsdk-location-layer".equals(layerID)) {
                continue;
            }
            overlayModel = (OverlayModel) mapLayerManager.layersById.get(layerID);
            if (overlayModel != null) {
                mapLayerManager.removeLayer(overlayModel);
            }
            mapLayerManager.layersById.remove(layerID);
        }
        this.cache.entries.clear();

    }

    @Override
    public final void onMapChanged(int eventType, CameraPosition cameraPosition) {
        // The manager sees every event first and handles event type 11 itself; the block below
        // runs only for types 4, 5 and 6.
        this.overlayManager.onMapChanged(eventType, cameraPosition);
        if (eventType == 6 || eventType == 4 || eventType == 5) {
            PointF pointF;
            // Each marker in overlayMap keeps its stored screen point, so after the camera changes
            // its geographic position is recomputed from that point. When the render engine
            // returns null, the marker is left unchanged.
            for (MarkerOverlay marker : (Collection<MarkerOverlay>) this.overlayManager.overlayMap.values()) {
                pointF = new PointF(marker.screenX, marker.screenY);
                LatLng latLng = mapImpl.renderEngine.getLatLngByScreenCoordinate(pointF);
                if (latLng != null) {
                    marker.updatePosition(latLng);
                }
            }
            AnnotationManager annotationManager = this.overlayManager;
            ArrayList arrayList = new ArrayList();
            // Only values of polygonMap that are PolylineOverlay instances are collected; they are
            // updated in a second pass.
            for (String key : (Set<String>) annotationManager.polygonMap.keySet()) {
                Object val = annotationManager.polygonMap.get(key);
                if (val instanceof PolylineOverlay) {
                    arrayList.add((PolylineOverlay) val);
                }
            }

            PolylineOverlay polylineOverlay;
            // The update clause runs after the cast in the body, so each polyline re-sets its own
            // current points and point options.
            for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); polylineOverlay.setPoints(polylineOverlay.points, polylineOverlay.pointOptions)) {
                polylineOverlay = (PolylineOverlay) iterator.next();
            }
            // Info windows are refreshed last, after marker positions have been updated.
            this.refreshMarkers();
        }
    }

}
