/*
 * Keeps the registry of overlay elements for one map. Elements are filed by overlay id into one of
 * four concurrent maps, chosen by the listener interface they implement, and unregister removes an
 * id from all four. removeElements drives bulk teardown. Ordinary elements remove themselves,
 * while a marker entry clears or removes the MarkerOverlays in markerList and releases the shared
 * primary and secondary sources and layers. Annotations that call register wait in overlays until
 * event type 11 arrives; each then gets onZoomIn once and is dropped.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.MapLayerManager;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleListener;
import com.sankuai.meituan.mapsdk.core.interfaces.MarkerListener;
import com.sankuai.meituan.mapsdk.core.interfaces.OnMapChangedListener;
import com.sankuai.meituan.mapsdk.core.interfaces.OverlayElement;
import com.sankuai.meituan.mapsdk.core.interfaces.PolygonListener;
import com.sankuai.meituan.mapsdk.core.interfaces.PolylineListener;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

@UiThread
public final class AnnotationManager implements OnMapChangedListener {
    /**
     * registerElement puts an id into only one of these four maps, but unregister clears it from
     * all of them.
     */
    public final ConcurrentHashMap markerMap = new ConcurrentHashMap();
    public final ConcurrentHashMap polylineMap = new ConcurrentHashMap();
    public final ConcurrentHashMap polygonMap = new ConcurrentHashMap();
    public final ConcurrentHashMap circleMap = new ConcurrentHashMap();
    /**
     * Membership uses BaseAnnotation.equals and hashCode, which depend on the model and config
     * ids.
     */
    public final CopyOnWriteArraySet<BaseAnnotation> overlays = new CopyOnWriteArraySet();
    public final MapImpl map;
    public final RenderEngine renderer;
    public final MapLayerManager layerManager;
    public final ElementStore elementStore;
    public final InfoWindowController markerStore;
    public volatile List<MarkerOverlay> markerList;
    public BitmapDescriptor defaultMarkerIcon;
    public int limit = 1000;
    public volatile List<MapMarker> overlayList;
    public volatile ConcurrentHashMap overlayMap;
    public boolean needsRefresh = false;

    public AnnotationManager(MapImpl mapImpl, ElementStore elementStore, InfoWindowController infoWindowController, MapLayerManager layerManager) {
        this.markerList = Collections.synchronizedList(new ArrayList());
        this.overlayList = Collections.synchronizedList(new ArrayList());
        this.overlayMap = new ConcurrentHashMap();
        this.map = mapImpl;
        this.renderer = mapImpl.renderEngine;
        this.layerManager = layerManager;
        this.elementStore = elementStore;
        this.markerStore = infoWindowController;
        this.defaultMarkerIcon = BitmapDescriptorFactory.defaultMarker();
    }

    @UiThread
    public final void registerElement(String overlayId, OverlayElement element) {
        // The checks run in the order marker, polyline, polygon, circle. An element implementing
        // several listener interfaces lands only in the first matching map, and one implementing
        // none is not registered at all.
        if (element instanceof MarkerListener) {
            this.markerMap.put(overlayId, (MarkerListener)element);
        } else if (element instanceof PolylineListener) {
            this.polylineMap.put(overlayId, (PolylineListener)element);
        } else if (element instanceof PolygonListener) {
            this.polygonMap.put(overlayId, (PolygonListener)element);
        } else if (element instanceof CircleListener) {
            this.circleMap.put(overlayId, (CircleListener)element);
        }

    }

    public final void removeElements(Map elementMap) {
        if (!elementMap.isEmpty()) {
            Set ids = elementMap.keySet();
            // The ids are copied because an element's remove can call back into unregister, which
            // deletes keys from the map being walked.
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(ids);
            Iterator iterator = arrayList.iterator();
            String elementId;
            IMapElement element;
            while(iterator.hasNext()) {
                elementId = (String)iterator.next();
                element = (OverlayElement)elementMap.get(elementId);
                if (element != null) {
                    if (element instanceof IMarker) {
                        // A copy is walked so that removing markers may modify markerList without
                        // disturbing this loop; persistent markers only lose their rendering,
                        // while others are removed.
                        ArrayList<MarkerOverlay> arraylist = new ArrayList<>(this.markerList);
                        for (MarkerOverlay markerOverlay : arraylist) {
                            // needsRefresh is set when any marker in the list lacks skipRefresh;
                            // nothing in this method resets it.
                            if (!markerOverlay.skipRefresh) {
                                needsRefresh = true;
                            }
                            if (markerOverlay.persistent) {
                                markerOverlay.clearRendering();
                            } else {
                                markerOverlay.remove();
                            }
                        }
                        // Each shared source and layer is removed and its field nulled, so later
                        // marker entries in the same call find them null and skip this teardown.
                        // Both layers are also unregistered by id.
                        MapLayerManager mapLayerManager = this.layerManager;
                        if (mapLayerManager.primarySource != null) {
                            mapLayerManager.removeSource(mapLayerManager.primarySource);
                            mapLayerManager.primarySource = null;
                        }
                        if (mapLayerManager.primaryLayer != null) {
                            this.unregister(mapLayerManager.primaryLayer.id);
                            mapLayerManager.removeLayer(mapLayerManager.primaryLayer);
                            mapLayerManager.primaryLayer = null;
                        }
                        if (mapLayerManager.secondarySource != null) {
                            mapLayerManager.removeSource(mapLayerManager.secondarySource);
                            mapLayerManager.secondarySource = null;
                        }
                        if (mapLayerManager.secondaryLayer != null) {
                            this.unregister(mapLayerManager.secondaryLayer.id);
                            mapLayerManager.removeLayer(mapLayerManager.secondaryLayer);
                            mapLayerManager.secondaryLayer = null;
                        }
                    } else {
                        element.remove();
                    }
                }
            }
        }
    }

    /**
     * Linear scan of markerList that returns the first match, or null when nothing matches.
     * TextUtils.equals treats two nulls as equal, so a null id matches a marker whose markerId is
     * null.
     */
    public final MarkerOverlay findMarker(String elementId) {
        Iterator iterator = this.markerList.iterator();

        MarkerOverlay marker;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            marker = (MarkerOverlay)iterator.next();
        } while(!TextUtils.equals(marker.markerId, elementId));
        return marker;
    }

    @Override
    public final void onMapChanged(int eventType, CameraPosition cameraPosition) {
        // The set's iterator is a snapshot, so removing each annotation inside the loop is
        // allowed. An annotation added during the loop waits for the next event type 11.
        if (eventType == 11 && this.overlays.size() > 0) {
            Iterator<BaseAnnotation> iterator = this.overlays.iterator();
            while(iterator.hasNext()) {
                BaseAnnotation annotation = iterator.next();
                annotation.onZoomIn();
                this.overlays.remove(annotation);
            }
        }
    }

    /**
     * Removing an id that a map does not hold has no effect, so callers need not know which map
     * contains it.
     */
    public final void unregister(String c) {
        this.markerMap.remove(c);
        this.polylineMap.remove(c);
        this.polygonMap.remove(c);
        this.circleMap.remove(c);
    }
}
