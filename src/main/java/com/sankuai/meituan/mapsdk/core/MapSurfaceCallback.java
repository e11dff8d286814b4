/*
 * Receives the SurfaceHolder lifecycle events for the map surface. Create, change and destroy
 * events are passed on to static MapViewImpl handlers. An asynchronous redraw request is turned
 * into a render request on the map's GL thread, with the platform's finish callback stored on that
 * thread so it can be run later.
 */
package com.sankuai.meituan.mapsdk.core;

import android.view.SurfaceHolder;

import com.sankuai.meituan.mapsdk.core.render.egl.GLThread;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

/**
 * SurfaceHolder.Callback, 用于监听surface状态，转发给{@link MapViewImpl}对象
 */
public final class MapSurfaceCallback implements SurfaceHolder.Callback2 {

    public final MapViewImpl mapViewImpl;

    public MapSurfaceCallback(MapViewImpl mapViewImpl) {
        this.mapViewImpl = mapViewImpl;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        MapViewImpl.onSurfaceChanged(mapViewImpl, surfaceHolder, width, height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        MapViewImpl.onSurfaceCreated(mapViewImpl, surfaceHolder);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        MapViewImpl.onSurfaceDestroyed(mapViewImpl, surfaceHolder);
    }

    /**
     * Synchronous redraw requests are ignored; only the asynchronous form below acts.
     */
    @Override
    public final void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable surfaceRedrawNeededAsyncCallback) {
        String methodName = "SurfaceHolder@" + Integer.toHexString(holder.hashCode()) + ".surfaceRedrawNeededAsync";
        LogUtil.info("[Lifecycle]MapViewImpl@" + Integer.toHexString(hashCode()) + "] " + methodName);
        GLThread glThread = mapViewImpl.mapImpl.glThread;
        // All four fields are written and notifyAll is called while holding glThread.monitor. A
        // thread waiting on that monitor therefore wakes to see them updated together. When the
        // caller is the GL thread itself, no flags change and the callback is not stored here.
        synchronized (glThread.monitor) {
            // 非GL线程调用时请求重绘，重绘完成后执行回调
            if (Thread.currentThread() != glThread) {
                glThread.wantRenderNotification = true;
                glThread.renderRequested = true;
                glThread.renderComplete = false;
                glThread.finishDrawingRunnable = surfaceRedrawNeededAsyncCallback;
                glThread.monitor.notifyAll();
                glThread.logDebug("[GLThread]set mWantRenderNotification = true, mRequestRender = true, mRenderComplete = false, mFinishDrawingRunnable="
                        + glThread.finishDrawingRunnable + ", and notifyAll");
            }
        }
        // Records the event after the monitor has been released, whether or not a render was
        // requested.
        mapViewImpl.recordSurfaceEvent(methodName);
    }
}
