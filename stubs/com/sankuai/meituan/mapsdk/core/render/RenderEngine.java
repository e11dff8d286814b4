// a stand-in for the map engine: no renderer here; it keeps the images and screen images it is handed (no map drawn)
package com.sankuai.meituan.mapsdk.core.render;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderEngine {
    public final Map<String, Bitmap> images = new HashMap<>();
    /** Screen image id to the name of the image it shows. */
    public final Map<Integer, String> screenImages = new HashMap<>();
    public int nextScreenImageId = 1;
    /** Layer id to the source it draws; the shown layers in order. */
    public final Map<Long, String> layerSources = new HashMap<>();
    public final List<Long> shownLayers = new ArrayList<>();
    public long nextLayerId = 1;
    /** The weather effect's settings; weatherType 0 is none. */
    public int weatherType;
    public float weatherIntensity;
    public boolean weatherAutoUpdate;
    public float weatherOrder;
    public int weatherLayer;
    /** The indoor building shown highlighted (-1 none), its floor, and who hears of buildings in view. */
    public long highlightBuilding = -1;
    public String indoorFloorName;
    public String indoorFloorIndex;
    public com.meituan.mtmap.rendersdk.IndoorBuildingsObserver indoorBuildingsObserver;
    public double zoom;
    /** The drawing surface's size; 0 until a surface is there (never, without a renderer). */
    public int mapWidth;
    public int mapHeight;

    /** The map position under a screen point; none, since no map is drawn. */
    public com.sankuai.meituan.mapsdk.maps.model.LatLng getLatLngByScreenCoordinate(android.graphics.PointF point) {
        return null;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public void addImage(String name, Bitmap bitmap) {
        images.put(name, bitmap);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    /** Id 0 creates a screen image and returns its new id; another id updates that one. */
    public int createOrSetScreenImage(int id, float[] matrix, String imageName, float[] texOrigin, float[] texSize, float[] color) {
        if (id == 0) {
            id = nextScreenImageId++;
        }
        screenImages.put(id, imageName);
        return id;
    }

    public long createLayer(String layerName, String sourceId) {
        long layerId = nextLayerId++;
        layerSources.put(layerId, sourceId);
        return layerId;
    }

    /** A new layer drawn like the given one, over the given source. */
    public long copyLayer(long layerId, String layerName, String sourceId) {
        return createLayer(layerName, sourceId);
    }

    public void addLayer(long layerId) {
        if (!shownLayers.contains(layerId)) {
            shownLayers.add(layerId);
        }
    }

    public void setSourceLayer(long layerId, String sourceId) {
        layerSources.put(layerId, sourceId);
    }

    public void removeAndDestroyLayer(long layerId) {
        shownLayers.remove(Long.valueOf(layerId));
        layerSources.remove(layerId);
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public void setWeatherIntensity(float intensity) {
        this.weatherIntensity = intensity;
    }

    public void setWeatherAutoUpdate(boolean autoUpdate) {
        this.weatherAutoUpdate = autoUpdate;
    }

    public void setWeatherOrder(float order, int layer) {
        this.weatherOrder = order;
        this.weatherLayer = layer;
    }

    public void disableWeather() {
        weatherType = 0;
    }

    public double getZoom() {
        return zoom;
    }

    public void setIndoorBuildingsObserver(com.meituan.mtmap.rendersdk.IndoorBuildingsObserver observer) {
        this.indoorBuildingsObserver = observer;
    }

    public void addHighlightBuilding(long buildingId) {
        highlightBuilding = buildingId;
    }

    public void removeHighlightBuilding() {
        highlightBuilding = -1;
    }

    public void setIndoorFloor(long buildingId, String floorName, String floorIndex) {
        indoorFloorName = floorName;
        indoorFloorIndex = floorIndex;
    }

    /** Without a renderer no building's fallback floor is drawn. */
    public void showFallbackFloor(long buildingId) {
        indoorFloorName = null;
        indoorFloorIndex = null;
    }

    /** The features of a handle the engine handed out; nothing is drawn, so none. */
    public int getFeatureNum(long handle) {
        return 0;
    }

    public String getFeatureStringProperty(long handle, int index, String key) {
        return "";
    }

    public String getFeatureStringProperty2(long handle, int index, String key) {
        return "";
    }

    public long getFeatureLongProperty(long handle, int index, String key) {
        return 0;
    }

    public void destroyFeatures(long handle) {
    }
}
