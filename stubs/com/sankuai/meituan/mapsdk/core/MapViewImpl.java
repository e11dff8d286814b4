// a stand-in for the map engine: no renderer here; the engine's map view is an empty frame (no map drawn)
package com.sankuai.meituan.mapsdk.core;

import android.content.Context;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.core.render.egl.GLThread;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.ArrayList;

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

    public MapImpl mapImpl;
    /** The surface callbacks seen, oldest first. */
    public final ArrayList<String> surfaceEvents = new ArrayList<>();

    public void recordSurfaceEvent(String event) {
        surfaceEvents.add(event);
    }

    /** Queues the new surface for the map's GL loop, which makes its EGL surface. */
    public static void onSurfaceCreated(MapViewImpl view, SurfaceHolder holder) {
        GLThread glThread = view.mapImpl == null ? null : view.mapImpl.glThread;
        if (glThread != null) {
            synchronized (glThread.monitor) {
                glThread.eglHelper.nextSurfacesToCreate.add(holder);
                glThread.monitor.notifyAll();
            }
        }
        view.recordSurfaceEvent("surfaceCreated");
    }

    public static void onSurfaceChanged(MapViewImpl view, SurfaceHolder holder, int width, int height) {
        GLThread glThread = view.mapImpl == null ? null : view.mapImpl.glThread;
        if (glThread != null) {
            synchronized (glThread.monitor) {
                glThread.width = width;
                glThread.height = height;
                glThread.sizeChanged = true;
                glThread.renderRequested = true;
                glThread.monitor.notifyAll();
            }
        }
        view.recordSurfaceEvent("surfaceChanged");
    }

    /** Has the GL loop destroy the surface's EGL surface. */
    public static void onSurfaceDestroyed(MapViewImpl view, SurfaceHolder holder) {
        GLThread glThread = view.mapImpl == null ? null : view.mapImpl.glThread;
        if (glThread != null) {
            synchronized (glThread.monitor) {
                glThread.eglHelper.nextSurfacesToCreate.remove(holder);
                glThread.eglHelper.surfacesToDestroy.add(holder);
                glThread.monitor.notifyAll();
            }
        }
        view.recordSurfaceEvent("surfaceDestroyed");
    }

    /** Shows the frame rate in fpsView (see FpsUpdateTask); hsv is the text colour. */
    public static class FpsListener {
        public final MapViewImpl mapViewImpl;
        public final float[] hsv = {0f, 1f, 1f};

        public FpsListener(MapViewImpl mapViewImpl) {
            this.mapViewImpl = mapViewImpl;
        }
    }
}
