// a stand-in for the map engine: no renderer here; holds the engine map's view, camera, projection and load listeners (no map drawn)
package com.sankuai.meituan.mapsdk.core;

import android.os.Looper;

import com.sankuai.meituan.mapsdk.core.annotations.InfoWindowController;
import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.core.render.egl.GLThread;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapImpl {
    public final MapViewImpl mapView;
    public final RenderEngine renderEngine = new RenderEngine();
    /** What data sources attach to: the render engine. */
    public final RenderEngine sourceContext = renderEngine;
    public final MapRenderer mapRenderer = new MapRenderer();
    public final MapProjectionImpl projectionHelper = new MapProjectionImpl(this);
    public String reportTag = "";
    public ZoomMode zoomMode = ZoomMode.MEITUAN;
    public CameraPosition cameraPosition = new CameraPosition(MapDefaults.DEFAULT_CENTER, 10f, 0f, 0f);
    public boolean destroyed;
    public MTMap.OnCameraChangeListener onCameraChangeListener;
    public final CopyOnWriteArrayList<MTMap.OnCameraChangeListener> onCameraChangeListeners = new CopyOnWriteArrayList<>();
    /** The SDK's own camera listener (the logo and scale), told after the app's. */
    public MTMap.OnCameraChangeListener innerCameraChangeListener;
    /** 1 when the user's gesture moves the camera. */
    public int cameraChangeReason;
    public CameraMapGestureType cameraMapGestureType = CameraMapGestureType.NONE;
    /** 0 idle, 1 moving. */
    public int cameraState;
    public int frameRate = 60;
    public boolean frameRateFixed;
    public boolean frameRateChanged;
    public MTMap.OnMapLoadedListener onMapLoadedListener;
    public final CopyOnWriteArrayList<MTMap.OnMapLoadedListener> onMapLoadedListeners = new CopyOnWriteArrayList<>();

    public float maxZoomLevel = 20f;
    public float minZoomLevel = 3f;
    /** Told before an element leaves the map; none unless the business layer sets one. */
    public com.sankuai.meituan.mapsdk.maps.business.ElementRemover elementRemover;
    public final OverlayKeeper overlayKeeper = new OverlayKeeper();
    /** Made with the annotations; null until then. */
    public com.sankuai.meituan.mapsdk.core.annotations.MarkerManager markerManager;
    public MTMap.OnMapPoiClickListener onMapPoiClickListener;
    public MTMap.OnMapAoiClickListener onMapAoiClickListener;
    public MTMap.OnMapScreenShotListener onMapScreenShotListener;
    public boolean screenShotSucceeded;
    /** Hash of the view the map was last shown on, -1 if none. */
    public int lastMapViewHash = -1;
    /** What the first-frame report is tagged with: the tenant and how often the engine was reused. */
    public String firstFrameTag = "";
    public int firstFrameExtra;
    /** The last first-frame notice of the renderer (10 reused map, 11 new map), 0 if none. */
    public int firstFrameEvent;

    public MapImpl(MapViewImpl mapView) {
        this.mapView = mapView;
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }

    /** Back to the full frame rate after a lowered one. */
    public void resetFrameRate() {
        frameRate = 60;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public OverlayKeeper getOverlayKeeper() {
        return overlayKeeper;
    }

    public Platform getPlatform() {
        return mapView == null ? Platform.NATIVE : mapView.getPlatform();
    }

    /** True once the renderer has drawn a first frame. */
    public boolean isRenderReady() {
        return firstFrameEvent != 0;
    }

    /** The renderer's first-frame notice for a surface; dropped once that surface is gone. */
    public static void dispatchCallback(MapImpl map, WeakReference surface, int what) {
        if (surface == null || surface.get() == null) {
            return;
        }
        map.firstFrameEvent = what;
    }

    public ZoomMode getZoomMode() {
        return zoomMode;
    }

    public Projection getProjection() {
        return new Projection(projectionHelper, cameraPosition, renderEngine.getMapWidth(), renderEngine.getMapHeight());
    }

    /** True (the call is skipped) once the map is destroyed. */
    public boolean isDestroyed(String method) {
        return destroyed;
    }

    /** True while the engine can't answer: destroyed, or nothing drawn yet. */
    public boolean isUnavailable(String method) {
        return destroyed || renderEngine.getMapWidth() == 0;
    }

    /** True (the call is skipped) when the map can't take it: destroyed. */
    public boolean shouldSkip(String method) {
        return destroyed;
    }

    /** True when the named feature can't be used on this map (destroyed). */
    public boolean checkFeature(String feature) {
        return destroyed;
    }

    public String mapKey = "";
    /** The GL loop drawing this map; another map may share it (see ShareMapManager). */
    public GLThread glThread;
    /** Whether resuming a surface-view map waits for its first frame. */
    public boolean renderNotifyEnabled;
    public InfoWindowController infoWindowController;
    public MessageHandler handler;
    public int swappedFrames;

    public MapViewImpl getMapView() {
        return mapView;
    }

    public String getMapKey() {
        return mapKey;
    }

    /** The first-frame report's engine mode: the engine has drawn for a map before. */
    public boolean getMapType() {
        return isRenderReady();
    }

    /** The first-frame report's candidate flag: the map moved to another view since the last report. */
    public boolean getRenderType() {
        return mapView != null && lastMapViewHash != -1 && lastMapViewHash != mapView.hashCode();
    }

    /** The first-frame report's reuse count. */
    public int getBizId() {
        return firstFrameExtra;
    }

    /** Where the GL loop posts its first-frame notices, on the main thread. */
    public synchronized MessageHandler getHandler() {
        if (handler == null) {
            handler = new MessageHandler(this, Looper.getMainLooper());
        }
        return handler;
    }

    public void onFrameSwapped() {
        swappedFrames++;
    }

    /** True (the call is skipped) once the map is destroyed. */
    public boolean isInvalid(String method) {
        return destroyed;
    }

    /** The renderer's callbacks; without a renderer only the load notice is posted. */
    public static class RenderCallback {
        public final MapImpl mapImpl;

        public RenderCallback(MapImpl mapImpl) {
            this.mapImpl = mapImpl;
        }

        public void onMapLoaded() {
            mapImpl.mapView.post(new MapLoadedNotifier(this));
        }
    }
}
