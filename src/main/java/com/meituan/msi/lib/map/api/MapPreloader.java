/*
 * Builds a map view ahead of time from a JSON request so a later consumer can take it by key, or
 * only warms map data when asked to. preloadMap validates the camera size, map key and center and
 * always hands them to MapsInitializer.preLoadMapData. For a build request it then configures an
 * MsiMapView, stores it in mapViews under mapKey&biz and schedules its removal after a timeout. It
 * returns -1 for missing or invalid required fields, 1 for a fetch-only request, and 0 after a
 * view is stored.
 */
package com.meituan.msi.lib.map.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.utils.LatLngUtils;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.EngineMode;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MapPreloader {

    public static MapPreloader instance;

    /**
     * A concurrent map, because the timeout thread removes entries while other threads may read or
     * add them.
     */
    public ConcurrentHashMap<String, MsiMapView> mapViews;

    public static synchronized MapPreloader getInstance() {
        if (instance == null) {
            instance = new MapPreloader();
        }
        return instance;
    }

    private MapPreloader() {
        this.mapViews = new ConcurrentHashMap<>();
    }

    /**
     * For example, mapKey "k1" with biz "shop" gives "k1&shop", and an absent biz gives "k1&"; a
     * later preload with the same key replaces the stored view.
     */
    public static String buildKey(String mapKey, String biz) {
        return mapKey + "&" + biz;
    }

    /**
     * Only the coordinateType parse is guarded; any other field of the wrong JSON type makes Gson
     * throw out of this method instead of returning -1.
     */
    public int preloadMap(Context context, JsonObject data) {
        if (!(data.has("camera") && data.get("camera").isJsonObject())) {
            return -1;
        }
        JsonObject camera = (JsonObject) data.get("camera");
        if (!(camera.has("size") && camera.get("size").isJsonObject())) {
            return -1;
        }
        JsonObject size = (JsonObject) camera.get("size");
        if (!(size.has("width") && size.has("height"))) {
            return -1;
        }
        int width = size.get("width").getAsInt();
        int height = size.get("height").getAsInt();

        if (!data.has("mapKey")) {
            return -1;
        }
        String mapkey = data.get("mapKey").getAsString();
        // 默认
        String mapstyle = "sankuai://tile/style?id=basemap1.json";
        if (data.has("mapStyle")) {
            mapstyle = data.get("mapStyle").getAsString();
        }

        if (!(camera.has("center") && camera.get("center").isJsonObject())) {
            return -1;
        }
        JsonObject centerObject = (JsonObject) camera.get("center");
        if (!(centerObject.has("lng") && centerObject.has("lat"))) {
            return -1;
        }
        double latitude = centerObject.get("lat").getAsDouble();
        double longitude = centerObject.get("lng").getAsDouble();
        // Coordinates that LatLngUtils rejects end the request before any preloading.
        if (!LatLngUtils.isValidLatLng(latitude, longitude)) {
            return -1;
        }
        LatLng center = new LatLng(latitude, longitude);
        float zoom = 16.0F;
        if (camera.has("zoomLevel")) {
            zoom = camera.get("zoomLevel").getAsFloat();
        }
        CameraPosition position = new CameraPosition(center, zoom);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);

        // For an unrecognized string the enum passed to the preloader stays at its default, while
        // the view later gets the raw string; for example, "foo" yields the default enum here and
        // "foo" on the view.
        ZoomMode zoomMode = ZoomMode.MEITUAN;
        String zoomModeStr = "meituan";
        if (data.has("zoomMode")) {
            zoomModeStr = data.get("zoomMode").getAsString();
            switch (zoomModeStr) {
                case "gaode":
                    zoomMode = ZoomMode.AMAP;
                    break;
                case "tencent":
                    zoomMode = ZoomMode.TENCENT;
                    break;
                default:
                    break;
            }
        }

        // This runs for both action types, before actiontype is checked, so a fetch-only request
        // still warms data but builds no view.
        MapsInitializer.preLoadMapData(context, width, height,
                mapkey, mapstyle, cameraUpdate, zoomMode, Platform.MSI);


        // actiontype 0：构建地图 1：fetch地图数据 默认0
        int actionType = 0;
        if (data.has("actiontype")) {
            actionType = data.get("actiontype").getAsInt();
        }
        if (actionType == 1) {
            return 1;
        }


        String biz = "";
        if (data.has("biz")) {
            biz = data.get("biz").getAsString();
        }
        String key = buildKey(mapkey, biz);

        // timeout
        long timeout = 1000;
        if (data.has("timeOut")) {
            timeout = data.get("timeOut").getAsLong();
        }

        String sceneToken = "";
        // The token comes from _mt.sceneToken, but it is read only when the top level also has a
        // sceneToken key and _mt is an object; otherwise it stays empty.
        if (data.has("_mt") && data.has("sceneToken")
                && data.get("_mt").isJsonObject()
        ) {
            JsonObject mt = (JsonObject) data.get("_mt");
            if (mt.has("sceneToken")) {
                sceneToken = mt.get("sceneToken").getAsString();
            }
        }
        String reuseEngineTag = "";
        if (data.has("reuseEngineTag")) {
            reuseEngineTag = data.get("reuseEngineTag").getAsString();
        }
        boolean oversea = false;
        if (data.has("useOverseasMap")) {
            oversea = data.get("useOverseasMap").getAsBoolean();
        }
        EngineMode engineMode = EngineMode.DEFAULT;
        // A true engineMode selects engine reuse; false or absent keeps the default.
        if (data.has("engineMode")) {
            boolean _engine = data.get("engineMode").getAsBoolean();
            if (_engine) {
                engineMode = EngineMode.REUSE;
            }
        }
        boolean embed = false;
        if (data.has("isEmbed")) {
            embed = data.get("isEmbed").getAsBoolean();
        }
        MapViewOptions.ReuseOptions reuseOptions = LatLngUtils.parseReuseOptions(data);
        int coordinateType = 0;
        if (data.has("coordinateType")) {
            try {
                coordinateType = data.get("coordinateType").getAsInt();
            } catch (RuntimeException ignored) {
                coordinateType = 0;
            }
        }

        // All setters run before onCreateView, which receives the embed flag; the map type string
        // is fixed whatever the input.
        MsiMapView mapView = new MsiMapView(context);
        mapView.setEngineMode(engineMode);
        mapView.setOversea(oversea);
        mapView.setReuseEngineTag(reuseEngineTag);
        mapView.setToken(sceneToken);
        mapView.switchTx(false);
        mapView.setMapType("meituan");
        mapView.setZoomMode(zoomModeStr);
        mapView.setCoordinateType(coordinateType);
        mapView.setMapkey(mapkey);
        mapView.setBiz(biz);
        mapView.setPosition(position);
        mapView.setReuseOptions(reuseOptions);

        mapView.onCreateView(embed);
        // The view is stored only after onCreateView returns, so a lookup by key never finds a
        // view that has not been created.
        mapViews.put(key, mapView);

        // 超时后丢弃未被取用的预加载地图
        ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("preloadMapTimeOut");
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (mapViews.containsKey(key)) {
                    mapViews.remove(key);
                }
                executor.shutdown();
            }
        }, timeout, TimeUnit.MILLISECONDS);

        return 0;
    }

}
