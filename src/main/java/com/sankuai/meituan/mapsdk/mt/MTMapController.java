/*
 * Binds one ReusableMapView to a native map engine and exposes the map API over it. The
 * constructor turns MapViewOptions and per-app MapConfig switches into NativeEngineOptions,
 * creates the engine, then builds the observer, gesture handler, GL thread, projection and
 * settings objects that depend on it, so that order matters. Most public methods forward to
 * nativeEngine or register listeners on mapObserver. Overlays are built as model objects, reached
 * through InterfaceProxyFactory views, bound to the engine pointer with initJNIInstance, and
 * indexed by globalId in overlayRegistry and elementManager. Surface callbacks coordinate with the
 * GL thread under glThread.lock, and mainHandler delivers reused-map first-render messages to the
 * callbacks in reusedMapRefs.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapfoundation.base.AppInfo;
import com.sankuai.meituan.mapsdk.api.model.animation.AnimationConverter;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.ExecutorHolder;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogTagProvider;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.ThreadUtil;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.IGroundOverlay;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapGestureListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.Arc;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.Arrow;
import com.sankuai.meituan.mapsdk.maps.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.DynamicMap;
import com.sankuai.meituan.mapsdk.maps.model.EngineMode;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlay;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapLocation;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.TileCacheType;
import com.sankuai.meituan.mapsdk.maps.model.TrafficStyle;
import com.sankuai.meituan.mapsdk.maps.model.TransitionMode;
import com.sankuai.meituan.mapsdk.maps.model.WeatherEffect;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.FrameAnimation;
import com.sankuai.meituan.mapsdk.maps.util.DeviceLevelUtil;
import com.sankuai.meituan.mapsdk.mt.egl.GLThread;
import com.sankuai.meituan.mapsdk.mt.egl.MapRenderer;
import com.sankuai.meituan.mapsdk.mt.egl.SharedEngineManager;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngineOptions;
import com.sankuai.meituan.mapsdk.mt.engine.NativeMapObserver;
import com.sankuai.meituan.mapsdk.mt.gesture.MapGestureHandler;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;
import com.sankuai.meituan.mapsdk.mt.overlay.GlobalIdRegistry;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTArc;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTArrow;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTCircle;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTDynamicMap;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTHeatOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTIndoorOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTMarker;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolygon;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolyline;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTWeatherEffect;
import com.sankuai.meituan.mapsdk.mt.overlay.MTArc;
import com.sankuai.meituan.mapsdk.mt.overlay.MTArrow;
import com.sankuai.meituan.mapsdk.mt.overlay.MTCircle;
import com.sankuai.meituan.mapsdk.mt.overlay.MTDynamicMap;
import com.sankuai.meituan.mapsdk.mt.overlay.MTGroundOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTHeatOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTIndoorOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTMarker;
import com.sankuai.meituan.mapsdk.mt.overlay.MTOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolygon;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolyline;
import com.sankuai.meituan.mapsdk.mt.overlay.MTWeatherEffect;
import com.sankuai.meituan.mapsdk.mt.overlay.OverlayElementManager;
import com.sankuai.meituan.mapsdk.mt.util.NativePtrUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MTMapController extends BaseMapController {
    /**
     * Maps each reuse callback to a weak reference to a surface object; dispatchFirstRender
     * compares that referent by identity with the surface carried in a handler message to pick the
     * one callback to notify, and skips entries whose referent has been collected.
     */
    public final ConcurrentHashMap<ReusableMapView.ReusedMapCallback, WeakReference<Object>> reusedMapRefs = new ConcurrentHashMap<>();
    /**
     * Reusable views keyed by string; dispatchFirstRender walks its values to drop the
     * TextureViews of other reused views when reuseDestroyPreTextureViewFixOn is set.
     */
    public HashMap<String, ReusableMapView> reusableMaps = new HashMap<>();
    /**
     * Icon that createMTMarker assigns to any marker whose options carry neither an icon nor
     * rich-text icon content.
     */
    public BitmapDescriptor defaultMarkerIcon = BitmapDescriptorFactory.defaultMarker();
    /**
     * Starts at 1 in the constructor; isReusingEngine is true only when it is above 1, and the
     * value is sent with the first-frame report.
     */
    public int engineUsageCount;
    public ReusableMapView mapView;
    /**
     * Hash of the view captured at construction; isReusedOnOriginalView and the first-frame report
     * compare it with the current mapView hash to tell whether a reused controller is still on the
     * view that created it.
     */
    public final int mapViewHashCode;
    /**
     * REUSE makes isReusedMap true, which turns off interruptible rendering in the engine options
     * and makes onSurfaceCreated schedule a delayed first-render message.
     */
    public final EngineMode engineMode;
    public final String engineKey;
    /**
     * Read once from MapConfig by app id; decides whether the constructor starts a private
     * GLThread or joins the one held by SharedEngineManager.
     */
    public final boolean sharingEngine;
    /**
     * Renderer created with this controller; it is handed to any GLThread this controller creates.
     */
    public final MapRenderer glCallback;
    /**
     * Either the private thread or the shared one; onSurfaceCreated, onSurfaceDestroyed and
     * onWindowResize all synchronize on its lock.
     */
    public final GLThread glThread;
    public final Projection projection;
    public final UiSettings uiSettings;
    public final boolean blackScreenFixOn;
    /**
     * Taken from the engine after creation, so it holds the value the engine reports rather than
     * the one computed into the options.
     */
    public final int renderFuncSwitch;
    /**
     * Only stored by setOnMapTouchListener; it is not handed to mapObserver in this class.
     */
    public MTMap.OnMapTouchListener mapTouchListener;
    /**
     * Created on the first getWeatherEffect call and shared by every effect wrapper returned
     * afterwards.
     */
    public IMTWeatherEffect weatherEffect;
    /**
     * Read by warnIfDestroyed and isMapDestroyed; calls guarded by warnIfDestroyed return an empty
     * or null result while it is true.
     */
    public boolean destroyed = false;
    public final INativeEngine nativeEngine;
    /**
     * Remembers the listener last set through setMapGestureListener so the next call can take it
     * out of the handler's list.
     */
    @Deprecated
    public IMapGestureListener mapGestureListener;
    public MapGestureHandler gestureHandler;
    /**
     * Created lazily by setMapAnchor to collect entries for anchors outside the open range (0, 1);
     * appending stops once its length passes 9800.
     */
    public StringBuilder anchorLog;
    /**
     * Receives native map events; most listener setters below store their listener here.
     */
    public NativeMapObserver mapObserver;

    /**
     * Built over nativeEngine and wrapped by uiSettings, so UI setting changes go through this
     * holder.
     */
    public final MapStateHolder mapConfig;
    public final LocationController locationController;
    /**
     * DynamicMap objects by identifier; createDynamicMap writes an entry each time it runs,
     * replacing any earlier one with the same identifier.
     */
    public final HashMap<String, DynamicMap> dynamicMaps = new HashMap<>();
    /**
     * When true, createMTMarker forces infoWindowAlwaysShow on each marker it builds; markers
     * created before the flag changed keep their options.
     */
    public boolean multiInfoWindowEnabled = false;
    public MTMap.InfoWindowAdapter infoWindowAdapter;
    /**
     * Created and bound on first use by getIndoorOverlay; every indoor method reaches the engine
     * through it.
     */
    public IMTIndoorOverlay indoorOverlay;
    /**
     * Read once from MapConfig by app id at construction and logged with blackScreenFixOn.
     */
    public final boolean textureViewFlashFixOn;
    /**
     * Read once from MapConfig; when true, a finished reused-map first render removes the
     * TextureViews of the other reused views.
     */
    public final boolean reuseDestroyPreTextureViewFixOn;

    /**
     * Builds the controller in dependency order: engine options, then the engine, then observer
     * and gesture handler (which need the engine and its native pointer), then the GL thread
     * (which needs glCallback), then projection, settings and location objects; moving a step
     * above what it reads would hand it an unset field.
     */
    public MTMapController(ReusableMapView mapView,
                           MapViewOptions mapViewOptions,
                           String catAppId,
                           final String engineKey,
                           Platform platform,
                           final String customUuid,
                           final int tileBackgroundColor,
                           final long logLevel) {
        this.mapView = mapView;
        this.mapViewHashCode = mapView.hashCode();
        // elementManager is declared by the base class; it must be set here before any overlay
        // listener calls putGlobalIdElement or removeElement, which cast it to
        // OverlayElementManager.
        this.elementManager = new OverlayElementManager();
        engineUsageCount = 1;
        this.engineMode = mapViewOptions.getEngineMode();
        // 0. 渲染引擎
        this.engineKey = engineKey;
        // Shared-engine mode is chosen per app id and also passed to the engine through
        // enableShareEnginePattern below.
        this.sharingEngine = MapConfig.isSharedMapEnabled(catAppId);
        // Copies camera, padding, style, zoom mode, coordinate and bounds settings from the view
        // options; render interruption is enabled for every engine mode except REUSE.
        NativeEngineOptions options = new NativeEngineOptions(mapView.getContext(), catAppId, platform, customUuid)
                .initCamera(mapViewOptions.getCameraPosition(),
                        mapViewOptions.getCameraPaddingLeft(),
                        mapViewOptions.getCameraPaddingTop(),
                        mapViewOptions.getCameraPaddingRight(),
                        mapViewOptions.getCameraPaddingBottom())
                .mapStyle(mapViewOptions.getCustomMapStylePath())
                .mapStyleColor(mapViewOptions.getMapStyleColor())
                .localMapStyle(mapViewOptions.getLocalMapStyleRes())
                .useOverseasMap(mapViewOptions.isOverseasMapEnabled())
                .zoomMode(mapViewOptions.getZoomMode())
                .tileBackgroundColor(tileBackgroundColor)
                .basemapSourceType(mapViewOptions.getBasemapSourceType())
                .coordinateType(mapViewOptions.getCoordinateType())
                .boundsForCameraTarget(mapViewOptions.getBoundsForCameraTarget(), mapViewOptions.getRestrictBoundsFitMode())
                .renderInterruptable(mapViewOptions.getEngineMode() != EngineMode.REUSE)
                .enableShareEnginePattern(sharingEngine)
                .enableMapAnimation(mapViewOptions.isMapAnimationEnabled())
                .logInfo(logLevel, mapViewOptions.getBusinessTag());
        boolean isOptimizeInitScheduling = mapViewOptions.getOptimizeInitScheduling();
        int renderFuncSwitchDefined = MapConfig.getNewMapSymbolRender(catAppId, MapConfig.RENDER_FUNC_DEFAULT);
        // The first-render-block option is turned on only when the view asks for optimized init
        // scheduling and the configured switch already carries that option; for example, with
        // optimized scheduling off, false is passed whatever the configured switch holds.
        options.renderFuncSwitch(MapConfig.updateFirstRenderBlockOpt(renderFuncSwitchDefined, isOptimizeInitScheduling && MapConfig.getIsFirstRenderBlockOpt(renderFuncSwitchDefined)));
        // getMapContext reads mapView, which was assigned at the top of the constructor, so this
        // must stay after that assignment.
        options.deviceLevel(DeviceLevelUtil.getDeviceLevel(getMapContext()));
        // The engine is reached only through the INativeEngine view returned by
        // InterfaceProxyFactory; every later nativeEngine call goes through it.
        this.nativeEngine = (INativeEngine) InterfaceProxyFactory.createProxy(
                new NativeEngine(options),
                INativeEngine.class
        );
        this.glCallback = new MapRenderer(this);
        this.renderFuncSwitch = nativeEngine.getRenderFuncSwitch();
        // 1. 回调
        mapObserver = new NativeMapObserver(nativeEngine.getNativePtr());
        mapObserver.setMapEventListener(new MapEventAdapter(this));
        mapObserver.setOnMapLoadedListenerSync(new MapLoadedAdapter(this));
        // 2. 手势
        this.gestureHandler = new MapGestureHandler(mapView.getContext(), nativeEngine);
        // 3. 线程
        if (!sharingEngine) {
            // Private thread: it becomes the engine's event queue, renders only when asked (dirty
            // mode), and starts; infinite rendering is switched on after start when the engine's
            // render switch has the first-render-block option.
            this.glThread = new GLThread(this, glCallback);
            nativeEngine.setEventQueue(glThread);
            // 设置脏模式（有需求时手动刷新）
            this.glThread.requestRenderModeWhenDirty();
            this.glThread.start();
            if (MapConfig.getIsFirstRenderBlockOpt(renderFuncSwitch)) {
                this.glThread.setInfinityRender(true);
            }
        } else {
            // 共享引擎：复用已有的GL线程并增加引用计数
            SharedEngineManager engineManager = SharedEngineManager.Holder.INSTANCE;
            // Shared engine: the first controller to arrive creates and starts the GL thread and
            // makes it its engine's event queue; later controllers only raise the thread's
            // refCount.
            LogUtil.info("[SharedEngineManager] createGlThread: mapControllerHashCode=" + hashCode());
            GLThread sharedThread = engineManager.getGlThread();
            if (sharedThread == null) {
                LogUtil.info(new StringBuilder("[SharedEngineManager] createGlThread: create new GLThread, mapControllerHashCode=")
                        .append(hashCode()).toString());
                sharedThread = new GLThread(this, glCallback);
                nativeEngine.setEventQueue(sharedThread);
                sharedThread.requestRenderModeWhenDirty();
                sharedThread.start();
            } else {
                LogUtil.info(new StringBuilder("[SharedEngineManager] createGlThread: glThread.incRefCount, mapControllerHashCode=")
                        .append(hashCode()).toString());
                // refCount counts the controllers currently using the shared thread; it is raised
                // here without taking glThread.lock.
                sharedThread.refCount++;
            }
            // A weak reference, so the manager's list alone does not keep this controller
            // reachable.
            engineManager.controllerRefs.add(new WeakReference(this));
            glThread = sharedThread;
        }
        // Projection answers coordinate conversions through ProjectionCallback, which holds this
        // controller.
        this.projection = new Projection(new ProjectionCallback(this));
        this.mapConfig = new MapStateHolder(nativeEngine, getMapContext(), catAppId);
        this.uiSettings = new UiSettings(mapConfig);
        // Location display state lives in LocationController; setMyLocationStyle and
        // setMyLocationEnabled write its fields and call its start and stop methods.
        this.locationController = new LocationController(mapView.getContext(), nativeEngine, catAppId);
        this.blackScreenFixOn = MapConfig.isBlackScreenFixOn(catAppId);
        this.textureViewFlashFixOn = MapConfig.isTextureViewFlashFixOn(catAppId);
        this.reuseDestroyPreTextureViewFixOn = MapConfig.isReuseDestroyPreTextureViewFixOn(catAppId);
        LogUtil.info("isBlackScreenFixOn=" + this.blackScreenFixOn
                + ", isTextureViewFlashFixOn=" + this.textureViewFlashFixOn
        );
    }

    public static final HashMap sharedRegistry = new HashMap<>();

    /**
     * globalId to element map used by addMarker, addMarkerList and addPolyline; a later add with
     * the same globalId and matching type returns the stored entity instead of creating one.
     */
    public GlobalIdRegistry overlayRegistry = new GlobalIdRegistry();

    @Override
    public final List<Marker> addMarkerList(List<MarkerOptions> markerOptionsList) {
        // A null list yields an empty list, whereas addMarker returns null for null options.
        if (markerOptionsList == null) {
            return new ArrayList<>();
        }
        int size = markerOptionsList.size();
        List<Marker> result = new ArrayList<>(size);
        List<IMTMarker> imtMarkerList = new ArrayList<>(size);
        // Holds pointers of newly created markers only; reused entities are already known to the
        // engine.
        List<Long> addNativePtrList = new ArrayList<>();

        for (int i = 0; i < markerOptionsList.size(); i++) {
            MarkerOptions markerOptions = markerOptionsList.get(i);
            // A null slot is kept at index i so that result positions line up with the input list.
            if (markerOptions == null) {
                imtMarkerList.add(i, null);
                continue;
            }
            // 1. 映射globalId
            String globalId = markerOptions.getGlobalId();
            IMTMarker markerEntity = null;
            // If the globalId already names a marker, that entity is reused; if it names another
            // element type, the id is dropped so the new marker is neither registered nor allowed
            // to overwrite the existing mapping.
            if (!TextUtils.isEmpty(globalId)) {
                IMapElement id = overlayRegistry.get(globalId);
                if (id instanceof IMTMarker) {
                    markerEntity = (IMTMarker) id;
                } else if (id != null) {
                    // globalId被复用，不能再产生globalId映射关系，直接走新逻辑
                    globalId = null;
                }
            }
            if (markerEntity == null) {
                // 2. options-model
                MTMarker marker = createMTMarker(markerOptions);
                // 3. model-entity
                markerEntity = createIMTMarker(marker);

                // 添加pos到addNativePtrList
                if (NativePtrUtil.isValid(marker.getNativePtr())) {
                    addNativePtrList.add(marker.getNativePtr());
                }
                // Registration happens only when the globalId survived the conflict check above.
                if (!TextUtils.isEmpty(globalId)) {
                    overlayRegistry.put(globalId, markerEntity);
                }
            }
            imtMarkerList.add(i, markerEntity);
        }
        // Runs even when the list is empty, for example when every entry was null or reused.
        nativeEngine.addMarkerList(addNativePtrList);

        // 4. map-engine，映射native，add-to-map
        for (int i = 0; i < imtMarkerList.size(); i++) {
            IMTMarker markerEntity = imtMarkerList.get(i);
            if (markerEntity == null) {
                result.add(i, null);
            } else {
                // addToMap runs after the batch add and also for entities taken from the registry.
                markerEntity.addToMap();
                result.add(i, new Marker(markerEntity));
            }
        }
        return result;
    }

    @Override
    public final Marker addMarker(MarkerOptions markerOptions) {
        if (markerOptions == null) {
            return null;
        }
        // 1. 映射globalId
        String globalId = markerOptions.getGlobalId();
        IMTMarker markerEntity = null;
        if (!TextUtils.isEmpty(globalId)) {
            IMapElement id = overlayRegistry.get(globalId);
            if (id instanceof IMTMarker) {
                markerEntity = (IMTMarker) id;
            } else if (id != null) {
                // globalId被复用，不能再产生globalId映射关系，直接走新逻辑
                globalId = null;
            }
        }
        // 已存在直接返回
        if (markerEntity != null) {
            return new Marker(markerEntity);
        }
        // 2. options-model
        MTMarker marker = createMTMarker(markerOptions);
        if (marker == null) {
            return null;
        }
        // 3. model-entity
        markerEntity = createIMTMarker(marker);
        // 4. map-engine，映射native，add-to-map
        markerEntity.addToMap();
        if (!TextUtils.isEmpty(globalId)) {
            overlayRegistry.put(globalId, markerEntity);
        }
        return new Marker(markerEntity);
    }

    /**
     * Gets an IMTMarker view of the model and installs its listener before binding it to the
     * engine pointer. On removal the marker leaves elementManager and its globalId leaves
     * overlayRegistry; a globalId change only updates elementManager's globalId table.
     */
    public final IMTMarker createIMTMarker(MTMarker marker) {
        final IMTMarker imtMarker = (IMTMarker) InterfaceProxyFactory.createProxy(marker, IMTMarker.class);
        marker.setListener(new MTMarker.MarkerListener() {
            @Override
            public void onRemoved() {
                removeElement(MTMapController.this, imtMarker);
                // 清除globalId
                GlobalIdRegistry registry = MTMapController.this.overlayRegistry;
                // The globalId is read from the marker's options at removal time, so the entry
                // removed is the one the options hold then.
                String globalId = imtMarker.getOptions(null).getGlobalId();
                if (!TextUtils.isEmpty(globalId)) {
                    registry.elements.remove(globalId);
                }
            }

            @Override
            public void onGlobalIdChanged(String globalId) {
                putGlobalIdElement(MTMapController.this, globalId, imtMarker);
            }
        });
        imtMarker.initJNIInstance(nativeEngine.getNativePtr());
        return imtMarker;
    }

    /**
     * Mutates the caller's options in place before building the model: it fills in the default
     * icon, forces always-show info windows when multi info windows are enabled, and turns view
     * info windows off when the view's render type is 2. Returns null only for null options.
     */
    public final MTMarker createMTMarker(MarkerOptions markerOptions) {
        if (markerOptions == null) {
            return null;
        }
        if (markerOptions.getIcon() == null && TextUtils.isEmpty(markerOptions.getIconRichText())) {
            markerOptions.icon(defaultMarkerIcon);
        }
        // The always-show flag is only ever set here, never cleared, so an options object reused
        // for a later marker keeps it.
        if (multiInfoWindowEnabled || markerOptions.isInfoWindowAlwaysShow()) {
            markerOptions.infoWindowAlwaysShow(true);
        }
        // 渲染类型为2时禁用View气泡
        markerOptions.viewInfoWindow(mapView.getRenderType() != 2 && markerOptions.isViewInfoWindow());
        // The returned model is not yet bound to the engine; createIMTMarker does that.
        return new MTMarker(markerOptions);
    }

    @Override
    public final Polygon addPolygon(PolygonOptions polygonOptions) {
        if (polygonOptions == null) {
            return null;
        }
        MTOverlay ori = new MTPolygon(polygonOptions);
        final IMTPolygon poly = (IMTPolygon) InterfaceProxyFactory.createProxy(ori, IMTPolygon.class);
        ori.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onGlobalIdChanged(String globalId) {
                putGlobalIdElement(MTMapController.this, globalId, poly);
            }

            @Override
            public void onRemoved() {
                removeElement(MTMapController.this, poly);
            }
        });
        poly.initJNIInstance(nativeEngine.getNativePtr());
        return new Polygon(poly);
    }

    /**
     * Logs a warning naming the caller and returns the destroyed flag, so guarded methods can
     * return early in a single line.
     */
    public final boolean warnIfDestroyed(String caller) {
        if (destroyed) {
            LogUtil.log(Log.WARN, "地图已销毁！" + caller + " 调用无效。");
        }
        return destroyed;
    }

    @Override
    public final void animateCamera(@NonNull CameraUpdate cameraUpdate) {
        animateCamera(cameraUpdate, 500L, null, TransitionMode.DEFAULT);
    }

    @Override
    public final void animateCamera(@NonNull CameraUpdate cameraUpdate, MTMap.CancelableCallback cancelableCallback) {
        animateCamera(cameraUpdate, 500L, cancelableCallback, TransitionMode.DEFAULT);
    }

    @Override
    public final void animateCamera(@NonNull CameraUpdate cameraUpdate, long duration, MTMap.CancelableCallback cancelableCallback) {
        animateCamera(cameraUpdate, duration, cancelableCallback, TransitionMode.DEFAULT);
    }

    @Override
    public final void animateCamera(@NonNull CameraUpdate cameraUpdate, long duration, MTMap.CancelableCallback cancelableCallback, TransitionMode transitionMode) {
        if (cameraUpdate == null || cameraUpdate.getCameraUpdateMessage() == null || transitionMode == null) {
            return;
        }
        nativeEngine.animateCamera(cameraUpdate, duration, null, transitionMode);
        // A zero duration with a null callback sets nothing on mapObserver, so a callback stored
        // by an earlier animation stays there.
        if (duration == 0 && cancelableCallback != null) {
            // 动画完成（立刻完成）
            ThreadUtil.post(new MTMapController.DeferredCancelableCallback(cancelableCallback));
        } else {
            // 设置回调（监听动画完成，以及被打断）
            mapObserver.setCameraCancelCallback(cancelableCallback);
        }
    }

    @Override
    public final void stopAnimation() {
        nativeEngine.stopAnimation();
    }

    @Override
    public final void moveCamera(@NonNull CameraUpdate cameraUpdate) {
        if (cameraUpdate == null || cameraUpdate.getCameraUpdateMessage() == null) {
            return;
        }
        nativeEngine.moveCamera(cameraUpdate);
    }

    /**
     * Runnable that calls onFinish when run; a null callback makes it do nothing.
     */
    static class DeferredCancelableCallback implements Runnable {
        MTMap.CancelableCallback cancelableCallback;

        DeferredCancelableCallback(MTMap.CancelableCallback callback) {
            this.cancelableCallback = callback;
        }

        @Override
        public void run() {
            if (cancelableCallback != null) {
                cancelableCallback.onFinish();
            }
        }
    }

    @Override
    public final boolean globalIdOverlayExisted(String globalId, Class<?> clazz) {
        IMapElement overlay = overlayRegistry.get(globalId);
        boolean markerClazz = clazz.equals(Marker.class);
        if (markerClazz) {
            if (overlay instanceof IMTMarker) {
                return true;
            }
        }
        return clazz.equals(Polyline.class) && overlay instanceof IMTPolyline;
    }

    /**
     * Writes into OverlayElementManager.globalIdElements, replacing any earlier element under that
     * id; a null id or element leaves the table unchanged.
     */
    public static void putGlobalIdElement(MTMapController ctrl, String globalId, IMapElement imtMapElement) {
        if (ctrl.elementManager != null) {
            OverlayElementManager impl = (OverlayElementManager) ctrl.elementManager;
            if (globalId == null || imtMapElement == null) {
                return;
            }
            impl.globalIdElements.put(globalId, imtMapElement);
        }
    }

    /**
     * Shared removal path for every overlay listener's onRemoved callback.
     */
    public static void removeElement(MTMapController ctrl, IMapElement imtMapElement) {
        if (ctrl.elementManager != null) {
            ctrl.elementManager.removeElement(imtMapElement);
        }
    }

    /**
     * 获取色彩模式全量列表
     */
    @Override
    public final ArrayList<String> getColorStyles() {
        // The engine fills the supplied list; the returned list is new on each call.
        ArrayList<String> amapColorStyles = new ArrayList<>();
        nativeEngine.getColorStyles(amapColorStyles);
        return amapColorStyles;
    }

    @Override
    public final void setOnInfoWindowClickListener(MTMap.OnInfoWindowClickListener infoWindowClickListener) {
        mapObserver.setOnInfoWindowClickListener(infoWindowClickListener);
        nativeEngine.setInfoWindowQueryEnabled(
                infoWindowClickListener != null
        );
    }

    @Override
    public final void setCameraEyeParams(String cameraPosition) {
        if (!TextUtils.isEmpty(cameraPosition)) {
            nativeEngine.setCameraEyeParams(cameraPosition);
        }
    }

    @Override
    public final boolean isMultiInfoWindowEnabled() {
        return multiInfoWindowEnabled;
    }

    @Override
    public final void setMultiInfoWindowEnabled(final boolean multiInfoWindowEnabled) {
        this.multiInfoWindowEnabled = multiInfoWindowEnabled;
    }

    @Override
    public final MTMap.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    @Override
    public final void setInfoWindowAdapter(final MTMap.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    @Override
    public final void setOnLocationIconClickListener(MTMap.OnLocationIconClickListener onLocationIconClickListener) {
        nativeEngine.setUserLocationIconQueryEnabled(onLocationIconClickListener != null);
        nativeEngine.setLocationIconClickable(onLocationIconClickListener != null);
        mapObserver.setOnLocationIconClickListener(onLocationIconClickListener);
    }

    @Override
    public final void setLocationSource(LocationSource locationSource) {
        // The observer gets the location controller together with the source.
        mapObserver.setLocationSource(locationSource, locationController);
    }

    @Override
    public final void setOnMapLongClickListener(MTMap.OnMapLongClickListener onMapLongClickListener) {
        mapObserver.setOnMapLongClickListener(onMapLongClickListener);
    }

    @Override
    public final void setOnPOIsStableListener(final MTMap.OnPOIsStableListener listener) {
        mapObserver.setOnPOIsStableListener(listener);
    }

    @Override
    public final void setOnMapClickListener(MTMap.OnMapClickListener onMapClickListener) {
        mapObserver.setOnMapClickListener(onMapClickListener);
    }

    @Override
    public final void setOnMapPoiClickListener(MTMap.OnMapPoiClickListener onMapPoiClickListener) {
        mapObserver.setOnMapPoiClickListener(onMapPoiClickListener);
        nativeEngine.setPOIQueryEnabled(onMapPoiClickListener != null);
    }

    @Override
    public final void setOnMapAoiClickListener(MTMap.OnMapAoiClickListener onMapAoiClickListener) {
        mapObserver.setOnMapAoiClickListener(onMapAoiClickListener);
        nativeEngine.setAOIQueryEnabled(onMapAoiClickListener != null);
    }

    @Override
    @Deprecated
    public final void setOnMapTouchListener(MTMap.OnMapTouchListener onMapTouchListener) {
        // Stored only; mapObserver is not told about it here.
        this.mapTouchListener = onMapTouchListener;
    }

    @Override
    public final void setOnMarkerClickListener(MTMap.OnMarkerClickListener onMarkerClickListener) {
        mapObserver.setOnMarkerClickListener(onMarkerClickListener);
    }

    @Override
    public final void setOnMarkerDragListener(MTMap.OnMarkerDragListener onMarkerDragListener) {
        mapObserver.setOnMarkerDragListener(onMarkerDragListener);
    }

    @Override
    public final void setOnMarkerSelectChangeListener(final MTMap.OnMarkerSelectChangeListener onMarkerSelectChangeListener) {
        mapObserver.setOnMarkerSelectChangeListener(onMarkerSelectChangeListener);
    }

    @Override
    public final void setOnModalLayerClickListener(MTMap.OnModalLayerClickListener onModalLayerClickListener) {
        mapObserver.setOnModalLayerClickListener(onModalLayerClickListener);
    }

    @Override
    public final void setOnPolygonClickListener(MTMap.OnPolygonClickListener onPolygonClickListener) {
        mapObserver.setOnPolygonClickListener(onPolygonClickListener);
        nativeEngine.setPolygonQueryEnabled(onPolygonClickListener != null);
    }

    @Override
    public final void setOnPolylineClickListener(MTMap.OnPolylineClickListener mapPolylineClickListener) {
        mapObserver.setOnPolylineClickListener(mapPolylineClickListener);
        nativeEngine.setPolylineQueryEnabled(mapPolylineClickListener != null);
    }

    @Override
    public final boolean is3dBuildingShowing() {
        return nativeEngine.is3dBuildingShowing();
    }

    @Override
    public final boolean isSharingEngine() {
        return sharingEngine;
    }

    @Override
    public final void show3dBuilding(boolean is3dBuildingShowing) {
        nativeEngine.show3dBuilding(is3dBuildingShowing);
    }

    @Override
    public final void showBlockedRoad(boolean isBlockedRoadShowing) {
        nativeEngine.showBlockedRoad(isBlockedRoadShowing);
    }

    @Override
    public final boolean isBlockedRoadShowing() {
        return nativeEngine.isBlockedRoadShowing();
    }

    @Override
    public final void showTrafficLight(boolean show) {
        nativeEngine.showTrafficLight(show);
    }

    @Override
    public final boolean isTrafficEnabled() {
        return nativeEngine.isTrafficEnabled();
    }

    @Override
    public final void setTrafficEnabled(boolean enable) {
        nativeEngine.setTrafficEnabled(enable);
    }

    @Override
    public final void setTrafficStyle(TrafficStyle trafficStyle) {
        if (trafficStyle == null) {
            return;
        }
        nativeEngine.setTrafficStyle(trafficStyle);
    }

    @Override
    public final CameraPosition getCameraPosition() {
        return nativeEngine.getCameraPosition();
    }

    @Override
    public final LatLng getMapCenter() {
        return nativeEngine.getMapCenter();
    }

    @Override
    public final void setCustomMapStylePath(String path) {
        setCustomMapStylePath(path, false);
    }

    @Override
    public final void setCustomMapStylePath(String path, boolean needNight) {
        // An empty or null path is ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        nativeEngine.setMapStyle(path, needNight);
    }

    @Override
    public final String getCustomMapStylePath() {
        return nativeEngine.getMapStyle();
    }

    @Override
    public final void setMapStyleColor(String color) {
        setMapStyleColor(color, false);
    }

    @Override
    public final void setMapStyleColor(String color, boolean needNight) {
        // An empty or null color is ignored.
        if (!TextUtils.isEmpty(color)) {
            nativeEngine.setMapStyleColor(color, needNight);
        }
    }

    @Override
    public final void setMapType(int mapType) {
        nativeEngine.setMapType(mapType);
    }

    @Override
    public final int getMapType() {
        return nativeEngine.getMapType();
    }

    @Override
    public final void setIndoorFloor(String buildingId, String indoorFloorName, int floorIdx) {
        // Goes through getIndoorOverlay, which creates and binds the indoor overlay if this is the
        // first indoor call.
        getIndoorOverlay().setIndoorFloor(buildingId, indoorFloorName, floorIdx);
    }

    @Override
    public final String getMapContentApprovalNumber() {
        // Static engine call; it does not depend on this controller's engine instance.
        return NativeEngine.getMapApprovalNumber();
    }

    @Override
    public final float getZoomLevel() {
        return nativeEngine.getZoomLevel();
    }

    @Override
    public final void setHandDrawMapEnable(boolean bl) {
        // do nothing
    }

    @Override
    public final void setIndoorFloorWithID(String buildingID, String floorID) {
        getIndoorOverlay().setIndoorFloorWithID(buildingID, floorID);
    }

    @Override
    public final void queryScreenPOIs(List<PointD> points) {
        // A null list is ignored.
        if (points == null) {
            return;
        }
        nativeEngine.queryScreenPOIs(points);
    }

    @Override
    public final List<Marker> getMapScreenMarkers() {
        ArrayList<Marker> markers = new ArrayList<>();
        if (warnIfDestroyed("getMapScreenMarkers")) {
            return markers;
        }
        List<MTMarker> mtMapScreenMarkers = nativeEngine.getMapScreenMarkers();
        if (mtMapScreenMarkers == null) return markers;
        for (MTMarker marker : mtMapScreenMarkers) {
            IMTMarker imtMarker = (IMTMarker) InterfaceProxyFactory.createProxy(marker, IMTMarker.class);
            markers.add(new Marker(imtMarker));
        }
        return markers;
    }

    @Override
    public final <T extends WeatherEffect> T getWeatherEffect(Class<T> effectClass) {
        if (weatherEffect == null) {
            weatherEffect = (IMTWeatherEffect) InterfaceProxyFactory.createProxy(new MTWeatherEffect(), IMTWeatherEffect.class);
            weatherEffect.initJNIInstance(nativeEngine.getNativePtr());
        }
        WeatherEffect effect = null;
        if (effectClass == WeatherEffect.HotEffect.class) {
            effect = new WeatherEffect.HotEffect(weatherEffect);
        } else if (effectClass == WeatherEffect.RainEffect.class) {
            effect = new WeatherEffect.RainEffect(weatherEffect);
        } else if (effectClass == WeatherEffect.SnowEffect.class) {
            effect = new WeatherEffect.SnowEffect(weatherEffect);
        } else if (effectClass == WeatherEffect.DustEffect.class) {
            effect = new WeatherEffect.DustEffect(weatherEffect);
        } else if (effectClass == WeatherEffect.SpringBloomEffect.class) {
            effect = new WeatherEffect.SpringBloomEffect(weatherEffect);
        }
        return (T) effect;
    }

    @Override
    public final void setRoadCrossingID(String id) {
        if (!TextUtils.isEmpty(id)) {
            nativeEngine.setRoadCrossingID(id);
        }
    }

    @Override
    public final DynamicMap createAndInitDynamicMap(String identifier, String config) {
        if (warnIfDestroyed("createAndInitDynamicMap")) {
            return null;
        }
        DynamicMap dynamicMap;
        if (dynamicMaps.containsKey(identifier)) {
            dynamicMap = dynamicMaps.get(identifier);
        } else {
            dynamicMap = createDynamicMap(identifier);
        }
        if (dynamicMap == null) {
            return null;
        }
        dynamicMap.initDynamicMap(config);
        return dynamicMap;
    }

    @Override
    public final DynamicMap createDynamicMap(String identifier) {
        if (warnIfDestroyed("createDynamicMap")) {
            return null;
        }
        IMTDynamicMap imtDynamicMap = (IMTDynamicMap) InterfaceProxyFactory.createProxy(new MTDynamicMap(identifier), IMTDynamicMap.class);
        imtDynamicMap.initJNIInstance(this.nativeEngine.getNativePtr());
        DynamicMap dynamicMap = new DynamicMap(imtDynamicMap);
        if (this.dynamicMaps != null) {
            this.dynamicMaps.put(identifier, dynamicMap);
        }
        return dynamicMap;
    }

    @Override
    public final void setVisibleIndoorPoiProperties(String key, String list) {
        getIndoorOverlay().setVisibleIndoorPoiList(key, list);
    }

    @Override
    public final void addOnMapLoadedListener(MTMap.OnMapLoadedListener onMapLoadedListener) {
        mapObserver.addOnMapLoadedListener(onMapLoadedListener);
    }

    @Override
    @Deprecated
    public final void setOnMapLoadedListener(MTMap.OnMapLoadedListener onMapLoadedListener) {
        mapObserver.setOnMapLoadedListener(onMapLoadedListener);
    }

    @Override
    @Deprecated
    public final void setPointToCenter(int x, int y) {
        // The integer position is passed on as a center proportion with animation on.
        nativeEngine.setCameraCenterProportion(x, y, true);
    }

    /**
     * Skips the engine call when the size is unchanged; onWindowResize passes the engine's current
     * size as the old size.
     */
    public final void updateMapSize(int w, int h, int oldWidth, int oldHeight) {
        if (w == oldWidth && h == oldHeight) {
            return;
        }
        nativeEngine.setMapSize(w, h);
    }

    @Override
    public final ZoomMode getZoomMode() {
        int zoomMode = nativeEngine.getZoomMode();
        ZoomMode ret = ZoomMode.MEITUAN;
        if (zoomMode != ret.getValue()) {
            ret = ZoomMode.TENCENT;
            if (zoomMode != ret.getValue()) {
                ret = ZoomMode.AMAP;
                if (zoomMode != ret.getValue()) {
                    ret = null;
                }
            }
        }
        return ret;
    }

    @Override
    public final void setZoomMode(ZoomMode mode) {
        // A null mode is ignored.
        if (mode == null) {
            return;
        }
        int nativeMode = mode.getValue();
        nativeEngine.setZoomMode(nativeMode);
    }

    @Deprecated
    @Override
    public final void setCameraCenterProportion(float x, float y) {
        nativeEngine.setCameraCenterProportion(x, y, true);
    }

    @Deprecated
    @Override
    public final void setCameraCenterProportion(float x, float y, boolean isAnimate) {
        nativeEngine.setCameraCenterProportion(x, y, isAnimate);
    }

    @Override
    public final float getMaxZoomLevel() {
        return nativeEngine.getMaxZoomLevel();
    }

    @Override
    public final void setMaxZoomLevel(float mapZoomLevel) {
        nativeEngine.setMaxZoomLevel(mapZoomLevel);
    }

    @Override
    public final float getMinZoomLevel() {
        return nativeEngine.getMinZoomLevel();
    }

    @Override
    public final void setMinZoomLevel(float mapZoomLevel) {
        nativeEngine.setMinZoomLevel(mapZoomLevel);
    }

    /**
     * 返回位移、旋转、缩放等参数Projection
     *
     * @return Projection
     */
    @Override
    public final Projection getProjection() {
        // Always the single Projection built in the constructor.
        return projection;
    }

    @Override
    public final float getScalePerPixel() {
        // Returns the engine's meters-per-pixel value.
        return nativeEngine.getMetersPerPixel();
    }

    @Override
    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public final void setCustomSatelliteUri(String customSatelliteUri) {
        if (!TextUtils.isEmpty(customSatelliteUri)) {
            nativeEngine.setCustomSatelliteUri(customSatelliteUri);
        }
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        nativeEngine.setPadding(left, top, right, bottom);
    }

    /**
     * 清除所有Overlay
     */
    @Override
    public final void clear() {
        elementManager.clear(true);
        overlayRegistry.elements.clear();
        nativeEngine.clearAllOverlay();
    }

    @Override
    public final void refreshContinuously(boolean b) {
        nativeEngine.refreshContinuously(b);
    }

    @Override
    public final void setSymbolScene(String scene) {
        nativeEngine.setSymbolScene(scene);
    }

    @Override
    public final boolean showIndoorOverview(String indoorFloorPlanID) {
        return getIndoorOverlay().showIndoorOverview(indoorFloorPlanID);
    }

    /**
     * 设置母图瓦片层级
     *
     * @param level level
     */
    @Override
    public final void setPreloadParentTileLevel(int level) {
        nativeEngine.setPreloadParentTileLevel(level);
    }

    /**
     * 设置瓦片内存缓存的策略
     *
     * @param source source
     * @param type   type
     */
    @Override
    public final void setTileCacheType(String source, TileCacheType type) {
        // Both a non-empty source and a non-null type are required; otherwise nothing happens.
        if (!TextUtils.isEmpty(source) && type != null) {
            nativeEngine.setTileCacheType(source, type);
        }
    }

    /**
     * 设置瓦片内存缓存的策略
     *
     * @param source source
     * @param ratio  ratio
     */
    @Override
    public final void setTileCacheRatio(String source, float ratio) {
        // Requires a non-empty source; the ratio is passed through as given.
        if (!TextUtils.isEmpty(source)) {
            nativeEngine.setTileCacheRatio(source, ratio);
        }
    }

    /**
     * The deprecated dynamic-map methods from here on do nothing; in this class dynamic maps work
     * through createDynamicMap and createAndInitDynamicMap.
     */
    @Override
    @Deprecated
    public final void resetDynamicMapFeatures(String mapType) {
        // do nothing
    }

    @Override
    @Deprecated
    public final void setDynamicMapGeoJSON(String mapType, String geoJson) {
        // do nothing
    }

    @Override
    @Deprecated
    public final void addDynamicMap(String mapType) {
        // do nothing
    }

    @Override
    @Deprecated
    public final void removeDynamicMap(String mapType) {
        // do nothing
    }

    @Override
    @Deprecated
    public final void addDynamicMapGeoJSON(String mapType, String geoJson, String tag) {
        // do nothing
    }

    @Override
    @Deprecated
    public final void removeDynamicMapGeoJSON(String geoJson) {
        // do nothing
    }

    @Override
    @Deprecated
    public final void removeDynamicMapGeoJSON(String tag, String geoJson) {
        // do nothing
    }

    @Override
    @Deprecated
    public final void resetDynamicMapFeature(String mapType, String id) {
        // Do nothing
    }

    @Override
    @Deprecated
    public final void setDynamicMapFeature(String mapType, String id, String key, String value) {
        // do nothing
    }

    @Override
    public final void setModalLayerEnabled(boolean isOpen) {
        this.gestureHandler.suppressListeners = isOpen;
        nativeEngine.setModalLayerEnabled(isOpen);
    }

    @Override
    public final void setModalLayerColor(int color) {
        nativeEngine.setModalLayerColor(color);
    }

    @Override
    public final boolean isModalLayerEnabled() {
        return nativeEngine.isModalLayerEnabled();
    }

    @Override
    public final void clickToDeselectMarker(boolean x) {
        nativeEngine.clickToDeselectMarker(x);
    }

    @Override
    public final void runOnDrawFrame() {
        // Do nothing
    }

    @Override
    public final void setRestrictBounds(final LatLngBounds bounds, final RestrictBoundsFitMode mode) {
        setRestrictBounds(bounds, mode, true);
    }

    @Override
    public final void setRestrictBounds(final LatLngBounds bounds, final RestrictBoundsFitMode mode, boolean needMoveToFit) {
        nativeEngine.setRestrictBounds(bounds, mode, needMoveToFit);
    }

    /**
     * 更新定位监听器
     *
     * @param listener OnLocationChangedListener
     */
    @Override
    public final void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        locationController.locationChangedListener = listener;
    }

    /**
     * 设置定位显示Style
     *
     * @param myLocationStyle style
     */
    @Override
    public final void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        LocationController controller = this.locationController;
        if (myLocationStyle == null) {
            return;
        }
        controller.myLocationStyle = myLocationStyle;
        controller.myLocationType = myLocationStyle.getMyLocationType();
        controller.nativeEngine.setLocationVisible(myLocationStyle.isMyLocationShowing());
        Animation animation = myLocationStyle.getAnimation();
        boolean animated;
        if (animation instanceof FrameAnimation && ((FrameAnimation) animation).getFrameIcons() != null) {
            Animator previousAnimator = controller.locationAnimator;
            if (previousAnimator != null) {
                previousAnimator.cancel();
                controller.locationAnimator = null;
            }
            // The animator gets a LocationIconAnimationListener over the controller; this branch
            // skips the static icon below.
            Animator animator = AnimationConverter.toAnimator(new LocationIconAnimationListener(controller), animation);
            // The converter's result is stored as a ValueAnimator; a null result is stored too and
            // is simply not started.
            controller.locationAnimator = (ValueAnimator) animator;
            if (animator != null) {
                animator.start();
            }
            animated = true;
        } else {
            Animator previousAnimator = controller.locationAnimator;
            if (previousAnimator != null) {
                previousAnimator.cancel();
                controller.locationAnimator = null;
            }
            animated = false;
        }
        // 帧动画时图标由动画更新
        if (!animated) {
            // With no frame animation, the style's static icon is set directly.
            controller.nativeEngine.setLocationIcon(myLocationStyle.getMyLocationIcon());
        }
        controller.nativeEngine.setLocationIconAnchor(myLocationStyle.getAnchorU(), myLocationStyle.getAnchorV());
        controller.nativeEngine.setLocationZIndex(myLocationStyle.getZIndex());
        controller.nativeEngine.setLocationType(myLocationStyle.getMyLocationType());
        controller.nativeEngine.setLocationIconIgnorePlacement(myLocationStyle.isIconIgnorePlacement());
        controller.nativeEngine.setLocationAccuracyVisible(myLocationStyle.isCircleShow());
        controller.nativeEngine.setLocationAccuracyFillColor(myLocationStyle.getRadiusFillColor());
        controller.nativeEngine.setLocationAccuracyBorderColor(myLocationStyle.getStrokeColor());
        controller.nativeEngine.setLocationAccuracyBorderWidth(myLocationStyle.getStrokeWidth());
        controller.nativeEngine.setLocationAccuracyRadiusCeiling(myLocationStyle.getRadiusCeiling());
        // Locating follows the style's location type, unlike setMyLocationEnabled, which follows
        // its flag alone.
        if (controller.shouldLocate(controller.myLocationType)) {
            controller.startLocation();
        } else {
            controller.stopLocation();
        }
    }

    @Deprecated
    @Override
    public final Location getCurrentLocation() {
        return locationController.currentLocation;
    }

    @Override
    public final boolean isMapDestroyed() {
        return destroyed;
    }

    @Override
    public final MapLocation getCurrentMapLocation() {
        return locationController.currentMapLocation;
    }

    @Override
    public final void setMyLocationEnabled(boolean enabled) {
        LocationController controller = this.locationController;
        controller.myLocationEnabled = enabled;
        controller.nativeEngine.setLocationEnabled(enabled);
        if (enabled) {
            controller.startLocation();
        } else {
            controller.stopLocation();
        }
    }

    @Deprecated
    @Override
    public final void setViewInfoWindowEnabled(boolean enable) {
        // Do nothing
    }

    @Deprecated
    @Override
    public final void enableMultipleInfowindow(boolean enable) {
        // Same as setMultiInfoWindowEnabled.
        setMultiInfoWindowEnabled(enable);
    }

    /**
     * Queues the surface for the GL thread to create and wakes the thread under its lock. For
     * reused maps it also marks a reused surface as pending and sends message 1000 to the handler
     * after 300 ms, carrying a weak reference to the surface so the pending message does not keep
     * it reachable.
     */
    public final void onSurfaceCreated(Object surface) {
        boolean reusedMap = isReusedMap();
        synchronized (glThread.lock) {
            glThread.hasSurface = true;
            boolean add = glThread.surfaceState.nextSurfacesToCreate.add(surface);
            glThread.log("[lifecycle] surfaceCreated, mNextSurfacesToCreate="
                    + GLThread.describeSurfaces(glThread.surfaceState.nextSurfacesToCreate)
                    + ", isAdd=" + add);
            if (reusedMap) {
                glThread.reusedSurfacePending = true;
                Message message = Message.obtain();
                message.what = 1000;
                message.obj = new WeakReference<>(surface);
                // The message goes through the main handler of the controller held by the GL
                // thread.
                glThread.controller.mainHandler.sendMessageDelayed(message, 300L);
            }
            glThread.lock.notifyAll();
            glThread.log("[lifecycle] surfaceCreated and notifyAll, surface hashCode=" + GLThread.hashCodeOf(surface));
        }
    }

    /**
     * Blocks the caller until the GL thread has dropped the surface from surfaceMap or has exited.
     * When removeNextSurfaceOnDestroy is set, the surface is first taken out of the create queue
     * so it is not created after being destroyed.
     */
    public final void onSurfaceDestroyed(Object surface) {
        synchronized (glThread.lock) {
            long currentTimeMillis = System.currentTimeMillis();
            if (glThread.removeNextSurfaceOnDestroy) {
                boolean remove = glThread.surfaceState.nextSurfacesToCreate.remove(surface);
                glThread.log("[lifecycle] surfaceDestroyed, mNextSurfacesToCreate="
                        + GLThread.describeSurfaces(glThread.surfaceState.nextSurfacesToCreate)
                        + ", isRemove=" + remove);
            }
            boolean add = glThread.surfaceState.surfacesToDestroy.add(surface);
            glThread.log("[lifecycle] surfaceDestroyed, mSurfacesToDestroy="
                    + GLThread.describeSurfaces(glThread.surfaceState.surfacesToDestroy)
                    + ", isAdd=" + add);
            glThread.lock.notifyAll();
            glThread.log("[lifecycle] surfaceDestroyed, and notifyAll, surface hashCode="
                    + GLThread.hashCodeOf(surface));
            // 等待GL线程释放该surface
            while (glThread.surfaceState.surfaceMap.containsKey(surface) && !glThread.exited) {
                try {
                    glThread.log("[lifecycle] surfaceDestroyed, waiting, mSurfaceMap.keySet="
                            + GLThread.describeSurfaces(glThread.surfaceState.surfaceMap.keySet()));
                    glThread.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    glThread.log("[lifecycle] surfaceDestroyed, waiting exception=" + e.getMessage());
                }
            }
            glThread.log("[lifecycle] surfaceDestroyed finished, timeCost="
                    + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    /**
     * For a positive size it stores width and height in the GL thread, queues the surface,
     * requests a render and clears renderComplete; a caller other than the GL thread then waits
     * until that frame completes, the thread pauses or exits, or it can no longer draw. The engine
     * size update at the end runs outside the lock and for any width and height.
     */
    public final void onWindowResize(Object surface, int width, int height) {
        glThread.log("[lifecycle] onWindowResize");
        synchronized (glThread.lock) {
            if (width > 0 && height > 0) {
                long currentTimeMillis = System.currentTimeMillis();
                glThread.width = width;
                glThread.height = height;
                boolean add = glThread.surfaceState.nextSurfacesToCreate.add(surface);
                glThread.sizeChanged = true;
                glThread.renderRequested = true;
                glThread.renderComplete = false;
                glThread.log("[lifecycle] onWindowResize, surface hashCode=" + GLThread.hashCodeOf(surface)
                        + ", width=" + width + ", height=" + height + ", mNextSurfacesToCreate="
                        + GLThread.describeSurfaces(glThread.surfaceState.nextSurfacesToCreate) + ", isAdd=" + add);
                // The GL thread itself does not wait here, since it is the thread that must render
                // the frame being waited for.
                if (Thread.currentThread() != glThread) {
                    glThread.lock.notifyAll();
                    glThread.log("[lifecycle] onWindowResize: notifyAll");
                    // 等待GL线程完成一帧渲染
                    while (!glThread.exited && !glThread.paused && !glThread.renderComplete && glThread.ableToDraw()) {
                        try {
                            glThread.log("[lifecycle] onWindowResize waiting");
                            glThread.lock.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            glThread.log("[lifecycle] onWindowResize, waiting exception=" + e.getMessage());
                        }
                        glThread.log("[lifecycle] onWindowResize finished, timeCost="
                                + (System.currentTimeMillis() - currentTimeMillis));
                    }
                }
            }
        }
        // Compares against the engine's current size, so a resize to the same size makes no engine
        // call.
        updateMapSize(width, height, nativeEngine.getMapWidth(), nativeEngine.getMapHeight());
    }

    /**
     * 清除地图磁盘缓存，接口会清除所有地图接口使用的磁盘缓存。接口为同步接口。
     */
    @Override
    public final void clearMapCache() {
        // Static engine call; the value it returns is discarded here.
        NativeEngine.clearOfflineFile();
    }

    /**
     * 清除地图Tile内存缓存
     */
    @Override
    public final void clearTileMemoryCache() {
        nativeEngine.clearTileMemoryCache();
    }

    @Override
    public final MyLocationStyle getMyLocationStyle() {
        return locationController.myLocationStyle;
    }

    @Override
    @Deprecated
    public final void setOnMapRenderCallback(MTMap.OnMapRenderCallback onMapRenderCallback) {
        // do nothing
    }

    @Override
    public final void addOnCameraChangeListener(MTMap.OnCameraChangeListener onCameraChangeListener) {
        mapObserver.addOnCameraChangeListener(onCameraChangeListener);
    }

    @Override
    public final void removeOnCameraChangeListener(MTMap.OnCameraChangeListener onCameraChangeListener) {
        mapObserver.removeOnCameraChangeListener(onCameraChangeListener);
    }

    @Override
    public final void setOnCameraChangeListener(MTMap.OnCameraChangeListener onCameraChangeListener) {
        mapObserver.setOnCameraChangeListener(onCameraChangeListener);
    }

    /**
     * 获得当前Context
     *
     * @return 当前Context
     */
    public final Context getMapContext() {
        // Null when no view is attached.
        View view = mapView;
        return view != null ? view.getContext() : null;
    }

    public final ReusableMapView getMapView() {
        return mapView;
    }

    public final String getMapKey() {
        ReusableMapView view = mapView;
        // An empty string when no view is attached.
        return view != null ? view.getMapKey() : "";
    }

    public final int getEngineUsageCount() {
        return engineUsageCount;
    }

    public final boolean isReusedOnOriginalView() {
        // Reads mapView.hashCode, so it expects a non-null mapView.
        return isReusedMap() && mapViewHashCode == mapView.hashCode();
    }

    @Override
    public final boolean isReusingEngine() {
        return engineUsageCount > 1;
    }

    @Override
    public final void setMapWatermark(boolean showMapServiceInfo, String logoPath) {
        nativeEngine.setMapWatermark(showMapServiceInfo, logoPath);
    }

    @Override
    public final void setMapAnimationEnabled(boolean enable) {
        nativeEngine.setMapAnimationEnabled(enable);
    }

    @Override
    public final void addMapGestureListener(IMapGestureListener gestureListener) {
        // A null listener is ignored.
        MapGestureHandler handler = this.gestureHandler;
        if (gestureListener != null) {
            handler.gestureListeners.add(gestureListener);
        }
    }

    @Override
    public final void removeMapGestureListener(IMapGestureListener gestureListener) {
        MapGestureHandler handler = this.gestureHandler;
        if (gestureListener != null) {
            handler.gestureListeners.remove(gestureListener);
        }
    }

    @Override
    @Deprecated
    public final void setMapGestureListener(IMapGestureListener gestureListener) {
        // Takes the previous single listener out of the handler list before adding the new one;
        // listeners added through addMapGestureListener stay in place.
        removeMapGestureListener(mapGestureListener);
        addMapGestureListener(gestureListener);
        mapGestureListener = gestureListener;
    }

    /**
     * 设置是否显示室內图
     *
     * @param on
     */
    @Override
    public final void setIndoorEnabled(boolean on) {
        getIndoorOverlay().setIndoorEnabled(on);
    }

    /**
     * 设置是否显示室內图
     *
     * @param on
     * @param animation
     */
    @Override
    public final void setIndoorEnabled(boolean on, boolean animation) {
        getIndoorOverlay().setIndoorEnabled(on, animation);
    }

    /**
     * 判断是否显示室内图
     *
     * @return
     */
    @Override
    public final boolean isIndoorEnabled() {
        return getIndoorOverlay().isIndoorEnabled();
    }

    /**
     * 设置室内图是否高亮预览
     *
     * @param highlight
     */
    @Override
    public final void setIndoorHighlightEnabled(boolean highlight) {
        getIndoorOverlay().setIndoorHighlightEnabled(highlight);
    }

    /**
     * 设置室内图的预览条件
     *
     * @param preferenceList
     */
    @Override
    public final void setIndoorHighlightPreference(List<String> preferenceList) {
        getIndoorOverlay().setIndoorHighlightPreference(preferenceList);
    }

    /**
     * 设置用户切换的楼层
     *
     * @param floor
     */
    @Override
    public final void setIndoorFloor(int floor) {
        getIndoorOverlay().setIndoorFloor(floor);
    }

    /**
     * 查询用户当前点击的室内楼层
     */
    @Override
    public final void queryIndoorState() {
        getIndoorOverlay().queryIndoorState();
    }

    @Override
    public final void showFallbackFloor(String floorId) {
        getIndoorOverlay().showFallbackFloor(floorId);
    }

    @Override
    @Deprecated
    public final void setIndoorLevelPickerEnabled(boolean enabled) {
        // do nothing
    }

    @Override
    public final void setIndoorMaskColor(int color) {
        getIndoorOverlay().setIndoorMaskColor(color);
    }

    /**
     * Each static cache helper initialises the SDK with a fixed key string if it is not loaded
     * yet, so the native static call runs after initialisation; the Context argument is not read.
     */
    public static long clearOfflineCache(Context context) {
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        return NativeEngine.clearOfflineFile();
    }

    public static boolean clearOfflineCacheDaysAgo(Context context, long days, long days_to_format) {
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        return NativeEngine.clearOfflineDataDaysAgo(days, days_to_format);
    }

    public static void enableSetMaxCacheSize(boolean isEnable) {
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        NativeEngine.enableSetMaxCacheSize(isEnable);
    }

    public static boolean setOfflineMaxCacheSize(Context context, long size) {
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        return NativeEngine.setOfflineMaxCacheSize(size);
    }

    /**
     * @return Map信息
     */
    public static String getMapInfo() {
        // Builds key=value pairs joined by '&': app_ver, appid, mapsdk_ver (a fixed literal),
        // render_ver, and osVersion as "Android " followed by the release string; it initialises
        // the SDK first if needed.
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        StringBuilder info = new StringBuilder();
        info.append("app_ver");
        info.append("=");
        info.append(AppInfo.getVersionName());
        info.append("&");
        info.append("appid");
        info.append("=");
        info.append(MapsInitializer.getCatAppId());
        info.append("&");
        info.append("mapsdk_ver");
        info.append("=");
        info.append("5.1235.403");
        info.append("&");
        info.append("render_ver");
        info.append("=");
        info.append(NativeEngine.getRenderVersion());
        info.append("&");
        info.append("osVersion");
        info.append("=");
        info.append("Android ");
        info.append(Build.VERSION.RELEASE);
        return info.toString();
    }

    @Override
    @Deprecated
    public final void setRenderFps(int fps) {
        nativeEngine.setRenderFps(fps);
    }

    @Override
    public final void setGlobalRenderFps(int fps) {
        nativeEngine.setGlobalRenderFps(fps);
    }

    @Override
    public final void resetRenderFps() {
        nativeEngine.resetRenderFps();
    }

    @Override
    @Deprecated
    public final void setDrawPillarWith2DStyle(boolean open) {
        // Delegates to show3dBuilding with the same flag.
        show3dBuilding(open);
    }

    @Override
    public final void getPartialScreenShot(MTMap.OnMapScreenShotListener listener, int x, int y, int width, int height) {
        nativeEngine.takeSnapshot(listener, x, y, width, height);
    }

    @Override
    public final void getMapScreenShot(MTMap.OnMapScreenShotListener listener) {
        nativeEngine.takeSnapshot(listener);
    }

    @Override
    public final void setMapAnchor(float anchorX, float anchorY, boolean isAnimate) {
        nativeEngine.setMapAnchor(anchorX, anchorY, isAnimate);
        // 记录异常锚点
        if (!(0 < anchorX && anchorX < 1 && 0 < anchorY && anchorY < 1)) {
            if (anchorLog == null) {
                anchorLog = new StringBuilder();
            }
            if (anchorLog.length() <= 9800) {
                int mapW = nativeEngine.getMapWidth();
                int mapH = nativeEngine.getMapHeight();
                anchorLog.append("{");
                anchorLog.append("time:").append(LogTagProvider.getTimeString()).append(", ");
                anchorLog.append("ratioX:").append(anchorX).append(", ");
                anchorLog.append("ratioY:").append(anchorY).append(", ");
                anchorLog.append("mapW:").append(mapW).append(", ");
                anchorLog.append("mapH:").append(mapH);
                anchorLog.append("}");
            }
        }
    }

    @Override
    @Deprecated
    public final void setIndoorPosition(LatLng latLng, String mapId, String floor, int accuracy) {
        // do nothing
    }

    public final boolean isReusedMap() {
        // The only test for reuse mode used by the rest of this class.
        return engineMode == EngineMode.REUSE;
    }

    @Override
    public final TrafficStyle getTrafficStyle() {
        return nativeEngine.getTrafficStyle();
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Reports map-load timing once per controller: only after the observer says the map is loaded
     * and only while an attached view exists, using that view's first timestamp as start and the
     * current time as end. With no attached view, loadReported stays false, so a later call can
     * still report.
     */
    public final void reportFirstFrameTime() {
        if (mapObserver.isMapLoaded() && !this.loadReported) {
            AbstractMapView attached = this.attachedMapView;
            if (attached != null) {
                long startTime = attached.getTimestamps()[0];
                long loadEndTime = System.currentTimeMillis();
                String businessTag = null;
                ReusableMapView view = this.mapView;
                if (view != null) {
                    MapViewOptions options = view.getMapViewOptions();
                    if (options != null) {
                        businessTag = options.getBusinessTag();
                    }
                }
                ExecutorHolder.reportMapLoad(getPlatform(), getMapKey(), startTime, loadEndTime, businessTag);
                this.loadReported = true;
            }
        }
    }

    public boolean loadReported = false;

    // 1000: 复用地图首帧渲染完成；1001: 其他复用地图回调
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. 1001 only notifies the matching reuse callback; 1000 notifies
        // it and then, when the message carries a FirstFrameTimeRecord, fills in timing fields and
        // reports it.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1001: {
                    dispatchFirstRender(MTMapController.this, (WeakReference) msg.obj, 1001);
                    break;
                }
                // Messages sent by onSurfaceCreated carry only the surface reference, so for them
                // the bundle has no record and reporting is skipped.
                case 1000: {
                    dispatchFirstRender(MTMapController.this, (WeakReference) msg.obj, 1000);
                    MTMapController controller = MTMapController.this;
                    long currentTimeMillis = System.currentTimeMillis();
                    if (msg.getData() != null && controller.mapView != null) {
                        Bundle data = msg.getData();
                        Parcelable parcelable = data.getParcelable("first_frame_time_record");
                        if (parcelable instanceof FirstFrameTimeRecord) {
                            FirstFrameTimeRecord record = (FirstFrameTimeRecord) parcelable;
                            long switchThreadsStartTime = data.getLong("switch_threads_start_time", 0L);
                            // switchThreadsCost is the time from the sender's start stamp to now,
                            // for example 1250 - 1000 = 250 ms; it stays unset when the stamp is
                            // missing (0).
                            if (switchThreadsStartTime > 0L && currentTimeMillis > 0L) {
                                record.switchThreadsCost = (int) (currentTimeMillis - switchThreadsStartTime);
                            }
                            // The view's resume time replaces the record's only when set; the cost
                            // is then measured from that time to now.
                            long onResumeTime = controller.mapView.getOnResumeTime();
                            if (onResumeTime > 0L) {
                                record.resumeTime = onResumeTime;
                            }
                            if (record.resumeTime > 0L) {
                                record.resumeToFirstFrameCost = (int) (System.currentTimeMillis() - record.resumeTime);
                            }
                            // The second flag repeats isReusedOnOriginalView inline.
                            record.report(controller.getMapContext(), controller.mapView.getRenderType(), controller.isReusedMap(),
                                    controller.isReusedMap() && controller.mapViewHashCode == controller.mapView.hashCode(),
                                    controller.getPlatform(), controller.getMapKey(), controller.engineUsageCount);
                            // Cleared so a later first frame does not measure from this resume.
                            controller.mapView.onResumeTime = 0L;
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Resolves the weak surface and returns if it has been collected. It then looks for the reuse
     * callback whose weakly held object is that same surface, handles only the first match and
     * returns; entries with a missing or collected reference are skipped.
     */
    public static void dispatchFirstRender(
            MTMapController bound,
            WeakReference callableSurface,
            int msgType) {
        Object surface = callableSurface.get();
        if (surface == null) {
            return;
        }
        Iterator<ReusableMapView.ReusedMapCallback> iter = bound.reusedMapRefs.keySet().iterator();
        while (iter.hasNext()) {
            ReusableMapView.ReusedMapCallback callback = iter.next();
            if (callback == null
                    || bound.reusedMapRefs.get(callback) == null) {
                continue;
            }
            Object weakRef = bound.reusedMapRefs.get(callback).get();
            if (weakRef == null || surface != weakRef) {
                continue;
            }
            // 找到同一个surface
            if (msgType == 1001) {
                callback.onReusedMapRenderStart();
                return;
            }
            if (msgType == 1000) {
                // Before announcing the finished first render, removes the TextureView of every
                // other unreleased reusable view that has a surface and a reuse-mode controller;
                // the current view is skipped.
                if (bound.reuseDestroyPreTextureViewFixOn) {
                    for (ReusableMapView reusableView : bound.reusableMaps.values()) {
                        if (bound.mapView == reusableView
                                || reusableView.surface == null
                                || reusableView.released) {
                            continue;
                        }
                        MTMapController viewController = reusableView.mapController;
                        if (viewController != null && viewController.isReusedMap()) {
                            Object viewSurface = reusableView.surface;
                            if (viewSurface instanceof TextureView) {
                                reusableView.removeView((TextureView) viewSurface);
                                // With the surface cleared, this view is skipped on later passes.
                                reusableView.surface = null; // 清除掉外部引用
                            }
                        }
                    }
                }
                callback.onReusedMapFirstRenderFinish();
            }
            return;
        }
    }

    @Override
    @Deprecated
    public final void addArc(ArcOptions arcOptions) {
        // Delegates to addArcEnhance and discards the returned Arc.
        addArcEnhance(arcOptions);
    }

    @Override
    public final Arc addArcEnhance(ArcOptions options) {
        if (options == null) {
            return null;
        }
        MTArc ori = new MTArc(options);
        final IMTArc arc = (IMTArc) InterfaceProxyFactory.createProxy(ori, IMTArc.class);
        ori.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onGlobalIdChanged(String globalId) {
                // 额外增加globalId映射
                putGlobalIdElement(MTMapController.this, globalId, arc);
            }

            @Override
            public void onRemoved() {
                // 清除globalId映射
                removeElement(MTMapController.this, arc);
            }
        });
        arc.initJNIInstance(nativeEngine.getNativePtr());
        return new Arc(arc);
    }

    @Override
    public final HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        if (options == null) {
            return null;
        }
        MTOverlay ori = new MTHeatOverlay(options);
        final IMTHeatOverlay heatOverlay = (IMTHeatOverlay) InterfaceProxyFactory.createProxy(ori, IMTHeatOverlay.class);
        ori.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onGlobalIdChanged(String globalId) {
                // 额外增加globalId映射
                putGlobalIdElement(MTMapController.this, globalId, heatOverlay);
            }

            @Override
            public void onRemoved() {
                // 清除globalId映射
                removeElement(MTMapController.this, heatOverlay);
            }
        });
        heatOverlay.initJNIInstance(nativeEngine.getNativePtr());
        return new HeatOverlay(heatOverlay);
    }

    @Override
    public final Polyline addPolyline(PolylineOptions options) {
        if (options == null) {
            return null;
        }
        String globalId = options.getGlobalId();
        IMTPolyline polyline = null;
        if (!TextUtils.isEmpty(globalId)) {
            IMapElement id = overlayRegistry.get(globalId);
            if (id instanceof IMTPolyline) {
                polyline = (IMTPolyline) id;
            } else if (id != null) {
                // globalId被复用，不能再产生globalId映射关系，直接走新逻辑
                globalId = null;
            }
        }
        // 已存在直接返回
        if (polyline != null) {
            return new Polyline(polyline);
        }
        MTOverlay ori = new MTPolyline(options);
        final IMTPolyline polyline_entity = (IMTPolyline) InterfaceProxyFactory.createProxy(ori, IMTPolyline.class);
        ori.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onGlobalIdChanged(String globalId) {
                // 额外增加globalId映射
                putGlobalIdElement(MTMapController.this, globalId, polyline_entity);
            }

            @Override
            public void onRemoved() {
                // 清除globalId映射
                removeElement(MTMapController.this, polyline_entity);
                // 清除globalId
                GlobalIdRegistry registry = MTMapController.this.overlayRegistry;
                String removedGlobalId = polyline_entity.getOptions(null).getGlobalId();
                if (!TextUtils.isEmpty(removedGlobalId)) {
                    registry.elements.remove(removedGlobalId);
                }
            }
        });
        polyline_entity.initJNIInstance(nativeEngine.getNativePtr());
        if (!TextUtils.isEmpty(globalId)) {
            overlayRegistry.put(globalId, polyline_entity);
        }
        return new Polyline(polyline_entity);
    }

    @Override
    public final Arrow addArrow(ArrowOptions arrowOptions) {
        if (arrowOptions == null) {
            return null;
        }
        MTOverlay ori = new MTArrow(arrowOptions);
        final IMTArrow arrowEntity = (IMTArrow) InterfaceProxyFactory.createProxy(ori, IMTArrow.class);
        ori.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onGlobalIdChanged(String globalId) {
                putGlobalIdElement(MTMapController.this, globalId, arrowEntity);
            }

            @Override
            public void onRemoved() {
                removeElement(MTMapController.this, arrowEntity);
            }
        });
        arrowEntity.initJNIInstance(nativeEngine.getNativePtr());
        return new Arrow(arrowEntity);
    }

    @Override
    public final Circle addCircle(CircleOptions circleOptions) {
        if (circleOptions == null) {
            return null;
        }
        MTOverlay ori = new MTCircle(circleOptions);
        final IMTCircle circleEntity = (IMTCircle) InterfaceProxyFactory.createProxy(ori, IMTCircle.class);
        ori.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onGlobalIdChanged(String globalId) {
                putGlobalIdElement(MTMapController.this, globalId, circleEntity);
            }

            @Override
            public void onRemoved() {
                removeElement(MTMapController.this, circleEntity);
            }
        });
        circleEntity.initJNIInstance(nativeEngine.getNativePtr());
        return new Circle(circleEntity);
    }

    @Override
    public final GroundOverlay addGroundOverlay(GroundOverlayOptions groundOverlayOptions) {
        if (groundOverlayOptions == null) {
            return null;
        }
        MTGroundOverlay mtImpl = nativeEngine.addGroundOverlay(groundOverlayOptions, this.elementManager);
        if (mtImpl == null) {
            return null;
        }
        IGroundOverlay imtImpl = (IGroundOverlay) InterfaceProxyFactory.createProxy(mtImpl, IGroundOverlay.class);
        return new GroundOverlay(imtImpl);
    }

    @Override
    public final void fitAllElement(boolean animation, boolean safeMargin, boolean isFitVisibleOnly, int paddingPixel) {
        fitAllElement(animation, safeMargin, isFitVisibleOnly,
                paddingPixel, paddingPixel,
                paddingPixel, paddingPixel);
    }

    @Override
    public final void fitAllElement(boolean animation, boolean safeMargin, boolean isFitVisibleOnly, int leftPixel, int topPixel, int rightPixel, int bottomPixel) {
        nativeEngine.fitAllElement(
                animation, safeMargin,
                leftPixel, topPixel, rightPixel, bottomPixel
        );
    }

    @Override
    public final void fitElement(List<IMapElement> elements, boolean animation, boolean safeMargin, boolean isFitVisibleOnly, int paddingPixel) {
        fitElement(elements,
                animation, safeMargin, isFitVisibleOnly,
                paddingPixel, paddingPixel,
                paddingPixel, paddingPixel
        );
    }

    @Override
    public final void fitElement(List<IMapElement> elements,
                                 boolean animation, boolean safeMargin, boolean isFitVisibleOnly,
                                 int leftPixel, int topPixel, int rightPixel, int bottomPixel) {
        if (elements == null) {
            return;
        }
        ArrayList<String> markers = new ArrayList<String>();
        ArrayList<String> overlays = new ArrayList<String>();
        for (int ii = 0; ii < elements.size(); ii++) {
            IMapElement imtElement = elements.get(ii);
            if (imtElement == null) {
                continue;
            }
            if (imtElement instanceof IMarker) {
                markers.add(imtElement.getId());
            } else {
                overlays.add(imtElement.getId());
            }
        }
        nativeEngine.fitElement(markers, overlays,
                animation, safeMargin, isFitVisibleOnly,
                leftPixel, topPixel, rightPixel, bottomPixel
        );
    }

    @Override
    public final void setOnIndoorChangeListener(MTMap.OnIndoorChangeListener listener) {
        mapObserver.setOnIndoorStateChangeListener(listener);
    }

    /**
     * Creates the indoor overlay and binds it to the engine pointer on the first call; later calls
     * return the same instance.
     */
    public final IMTIndoorOverlay getIndoorOverlay() {
        if (indoorOverlay == null) {
            indoorOverlay = (IMTIndoorOverlay) InterfaceProxyFactory.createProxy(
                    new MTIndoorOverlay(), IMTIndoorOverlay.class);
            indoorOverlay.initJNIInstance(nativeEngine.getNativePtr());
        }
        return indoorOverlay;
    }

    @Override
    public final void setIndoorQueryBox(float x, float y, float w, float h) {
        getIndoorOverlay().setIndoorQueryBox(x, y, w, h);
    }

    @Override
    public final void setIndoorEntranceZoomLevel(double zoomLevel) {
        getIndoorOverlay().setIndoorEntranceZoomLevel(zoomLevel);
    }

    @Override
    public final double getIndoorEntranceZoomLevel() {
        return getIndoorOverlay().getIndoorEntranceZoomLevel();
    }

    @Override
    public final int getRenderFunSwitch() {
        return renderFuncSwitch;
    }

    @Override
    public final void destroyRoadCrossing() {
        nativeEngine.destroyRoadCrossing();
    }

    @Override
    public final void createRoadCrossing(String id) {
        // An empty or null id is ignored.
        if (TextUtils.isEmpty(id)) return;
        nativeEngine.createRoadCrossing(id);
    }
}
