// a stand-in for the map engine: no renderer here; the engine's map view is an empty frame (no map drawn)
package com.sankuai.meituan.mapsdk.core;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class MapViewImpl extends FrameLayout {
    /** 0 surface view, 1 texture view, 2 a view that renders off screen. */
    public final int renderType;
    public TextView fpsView;
    public long attachToWindowStartTime;
    public MapViewOptions mapViewOptions = new MapViewOptions();
    public String mapKey = "";
    public Platform platform = Platform.NATIVE;
    /** When the view was last resumed (ms), 0 if never. */
    public long onResumeStartTime;

    public MapViewImpl(Context context, int renderType) {
        super(context);
        this.renderType = renderType;
    }

    public MapViewOptions getMapViewOptions() {
        return mapViewOptions;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getMapKey() {
        return mapKey;
    }

    public int getRenderType() {
        return renderType;
    }

    public long getOnResumeStartTime() {
        return onResumeStartTime;
    }

    /** Shows the frame rate in fpsView (see FpsUpdateTask); hsv is the text colour. */
    public static class FpsListener {
        public final MapViewImpl mapViewImpl;
        public final float[] hsv = {0f, 1f, 1f};

        public FpsListener(MapViewImpl mapViewImpl) {
            this.mapViewImpl = mapViewImpl;
        }

        public void onFps(int fps) {
            if (mapViewImpl.fpsView != null) {
                mapViewImpl.post(new FpsUpdateTask(this, fps));
            }
        }
    }
}
