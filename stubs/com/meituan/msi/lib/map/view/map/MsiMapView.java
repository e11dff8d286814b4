/**
 * Stand-in for the maker's JS bridge map component: the embedded map view. The map engine it
 * draws with is not in this build (see the README: map), so no map is drawn; the view keeps the
 * settings a preload gives it and stands for the view the map calls look up.
 */
package com.meituan.msi.lib.map.view.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.EngineMode;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

public class MsiMapView extends FrameLayout {
    /** Told once the map has loaded. */
    public interface NativeMapLoadedListener {
        void onNativeMapLoaded();
    }

    /** The call context the map answers its own events through; null until the page binds one. */
    public com.meituan.msi.lib.map.api.MapCallbackContext msiMapContext;

    public MsiMapView(Context context) {
        super(context);
    }

    public com.meituan.msi.lib.map.api.MapCallbackContext getMsiMapContext() {
        return msiMapContext;
    }

    public EngineMode engineMode = EngineMode.DEFAULT;
    public boolean oversea;
    public String reuseEngineTag;
    public String token;
    public boolean useTencent;
    public String mapType;
    public String zoomMode;
    public int coordinateType;
    public String mapKey;
    public String biz;
    public CameraPosition position;
    public MapViewOptions.ReuseOptions reuseOptions;
    /** Whether the view was created, and embedded in the page's layer. */
    public boolean created;
    public boolean embed;

    public void setEngineMode(EngineMode engineMode) {
        this.engineMode = engineMode;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    public void setReuseEngineTag(String reuseEngineTag) {
        this.reuseEngineTag = reuseEngineTag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void switchTx(boolean useTencent) {
        this.useTencent = useTencent;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public void setZoomMode(String zoomMode) {
        this.zoomMode = zoomMode;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setMapkey(String mapKey) {
        this.mapKey = mapKey;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setPosition(CameraPosition position) {
        this.position = position;
    }

    public void setReuseOptions(MapViewOptions.ReuseOptions reuseOptions) {
        this.reuseOptions = reuseOptions;
    }

    /** Creates the view; without a map engine nothing is drawn in it. */
    public void onCreateView(boolean embed) {
        this.embed = embed;
        this.created = true;
    }
}
