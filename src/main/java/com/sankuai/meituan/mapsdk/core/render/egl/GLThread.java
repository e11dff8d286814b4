/*
 * Runs a render thread for one map that owns an EGL display, context and window surfaces,
 * alternating between a decision phase under the lock and a work phase outside it. Other threads
 * change the public flags while holding the single GLThreadManager monitor and then call
 * notifyAll; onPause, onResume and requestExitAndWait wait on that same monitor until the loop
 * acknowledges the change or the thread has exited. In each pass the loop either takes one queued
 * Runnable or, when readyToDraw2 holds, hands pending windows to EglHelper and then creates
 * surfaces, fires RenderCallback callbacks, draws and swaps. EglHelper.start must succeed before
 * any surface is created.
 */
package com.sankuai.meituan.mapsdk.core.render.egl;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.utils.MathUtils;
import com.sankuai.meituan.mapsdk.mapcore.MapSdkInitializer;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.ExecutorHolder;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Constructing the object does not start the loop; Thread.start must be called, which runs run()
 * and so guardedRun on the new thread.
 */
public final class GLThread extends Thread {
    /**
     * The constructor increments it and requestExitAndWait decrements it, so it counts threads
     * that have been created but not yet asked to exit; the shown code reads it only for log
     * messages.
     */
    public static final AtomicInteger glThreadCount = new AtomicInteger(0); // gl 线程数统计

    /**
     * Each constructor reads the value and then increments it, so the first thread's name ends in
     * "#0" and the next one's in "#1".
     */
    public static int threadIndex = 0; // 线程名序号

    /* first frame stat */
    public FirstFrameTimeRecord firstFrameRecord; // 首帧耗时记录

    public EglHelper eglHelper;

    /**
     * The one lock that guards every shared flag, the event queue and the EglHelper sets; all
     * waits and notifies in this class go through it.
     */
    public final GLThreadManager monitor;

    /**
     * Set by onPause and cleared by onResume. Only the loop copies it into paused, which is how
     * callers learn that the request has been seen.
     */
    public boolean requestPaused; // 标记GLThread是否需要暂停

    public boolean paused; // 标记GLThread是否已经暂停

    /**
     * Once it is true the loop returns at the top of its next pass without running any further
     * queued events; the finally block in guardedRun then tears EGL down.
     */
    public boolean shouldExit; // 标记GLThread是否需要中断

    /**
     * Set only by GLThreadManager.threadExiting from run()'s finally block; every blocking caller
     * treats it as a reason to stop waiting.
     */
    public boolean exited; // 标记GLThread是否已经中断

    /**
     * Becomes true after EglHelper.start succeeds and false in stopEglContextLocked; while it is
     * false, the next ready pass starts EGL again.
     */
    public boolean haveEglContext; // 标记是否已经获得到EGLContext

    public final RenderCallback renderer;

    public boolean needFirstFrameRecord; // 是否需要首帧时间记录

    /**
     * The loop sets it when it delivers a pending render notification, and onResume clears it
     * before waiting on it.
     */
    public boolean renderComplete;

    /**
     * Passed to the FirstFrameTimeRecord constructor when the next record is made, then cleared.
     */
    public boolean firstFrameRecordFlag; // onPause 时置为 true，传给下一次的首帧记录

    /**
     * While true, readyToDraw2 ignores renderRequested and the render mode, and the loop sets
     * renderRequested again after every frame, so frames are drawn continuously.
     */
    public boolean infinityRender = false;

    public boolean reuseMapFirstRenderNotification; // 是否要为reuse地图做额外的首屏耗时上报

    /**
     * A FIFO drained one item per pass from index 0. It is checked before the pause state, so
     * queued events still run while the thread is paused. Each item runs outside the lock.
     */
    public ArrayList<Runnable> eventQueue; // 可执行操作队列

    /**
     * Starts as true so that the first ready pass copies width and height and calls onSizeChanged
     * before the first frame.
     */
    public boolean sizeChanged = true;

    /**
     * readyToDraw2 requires both width and height to be above zero, so nothing is drawn while
     * either one is zero.
     */
    public int width = 0;

    public int height = 0;

    /**
     * When set, the loop arranges to set renderComplete and notify waiters after the next swapped
     * frame; the signal is sent on the locked pass that follows the frame.
     */
    public boolean wantRenderNotification;

    /**
     * Starts as true so the first frame is drawn. The loop clears it when it commits to a frame;
     * it is set again after a makeCurrent failure, a lost context, an onResume call, or every
     * frame while infinityRender is on.
     */
    public boolean renderRequested = true;

    /**
     * A one-shot hand-off. The loop moves it into a local variable under the lock, then runs it
     * after the next valid frame, or at once if drawing is not possible.
     */
    public Runnable finishDrawingRunnable = null;

    /**
     * With value 1, readyToDraw2 also passes whenever a surface is current or waiting to be
     * created; setRenderModeWhenDirty sets it to 0, and then a frame needs renderRequested or
     * infinityRender.
     */
    public int renderModeValue = 1;

    public int renderMode = 1;

    /**
     * Read once from MapConfig for this map's key, so it stays fixed for the lifetime of the
     * thread.
     */
    public final boolean surfaceDestroyAnrFixOn;

    /**
     * Builds the monitor, the queue and the EglHelper, and wires RenderCallback.queueEvent into
     * this thread's queue. Every other piece of state keeps its field default until other code
     * changes it.
     */
    public GLThread(MapImpl map) {
        super("mtmap_gl" + '#' + GLThread.threadIndex++);
        this.monitor = new GLThreadManager();
        this.eventQueue = new ArrayList<>();
        this.surfaceDestroyAnrFixOn = MapConfig.isSurfaceDestroyAnrFixOn(map.mapKey);
        this.eglHelper = new EglHelper();
        this.renderer = new RenderCallback(map) {
            @Override
            public final void queueEvent(Runnable r) {
                GLThread glThread = GLThread.this;
                if (r == null) {
                    ReportManager.report(5, glThread.renderer.map.mapView.getContext(), 3, glThread.renderer.map.mapKey, "queueEvent", 3102, "MapRender#queueEvent: Runnable must not be null");
                } else {
                    // Adding under the monitor and calling notifyAll wakes a loop that is blocked
                    // in monitor.wait, so the event runs on the next pass.
                    synchronized (glThread.monitor) {
                        glThread.eventQueue.add(r);
                        glThread.monitor.notifyAll();
                    }
                }
            }
        };
        // addAndGet returns the new count, so the first thread logs glThreadCount=1.
        logDebug("[Lifecycle] GLThread create, glThreadCount=" + glThreadCount.addAndGet(1) + ", surfaceDestroyAnrFixOn=" + surfaceDestroyAnrFixOn);
    }

    public final void logError(String message) {
        LogUtil.error("[GLThread](" + getName() + "), content=" + message);
    }

    public final void logDebug(String message) {
        LogUtil.debug("[GLThread](" + getName() + "), content=" + message);
    }

    /**
     * True only when a context exists, surfaceMap holds at least one surface, and readyToDraw2
     * passes; unlike the loop, it does not count surfaces that are only waiting to be created.
     */
    public final boolean ableToDraw() {
        boolean surfaceMapEmpty = this.eglHelper.surfaceMap.isEmpty();
        boolean result = this.haveEglContext && !surfaceMapEmpty && readyToDraw2();
        logDebug("[Lifecycle] ableToDraw result=" + result + ", mHaveEglContext=" + this.haveEglContext + ", mEglHelper.mSurfaceMap.isEmpty=" + surfaceMapEmpty);
        return result;
    }

    /**
     * render 子线程主循环：执行事件队列中的任务、初始化 EGL、创建 EGLSurface，
     * 并交由 RenderCallback 的 onContextCreated、onSizeChanged、renderFrame 回调执行，最后交换缓冲区。
     */
    public final void guardedRun() throws InterruptedException {
        // Reset at the start of each run so that a notification or context left from an earlier
        // run is not reused.
        this.haveEglContext = false;
        this.wantRenderNotification = false;
        logDebug("[GLThread] guarded run start");

        try {
            // These locals carry what the locked phase decided into the unlocked phase. w and h
            // are snapshots of width and height, so a resize during drawing takes effect only on a
            // later pass.
            int w = 0;
            int h = 0;
            boolean doRenderNotification = false;
            boolean isReuseMapFirstRenderNotification = false;
            boolean isNeedRenderNotification = false;
            boolean isNeedCreateEglContext = false;
            boolean isNeedCreateEglSurface = false;
            boolean isNeedCreateGlInterface = false;
            boolean isSizeChanged = false;
            boolean isNeedEGLContextLostRun = false;
            Runnable finishDrawingRunnable = null;
            // Limits the swap-error report to one per guardedRun call, however many swaps fail
            // after it.
            boolean eglSwapErrorReported = false;

            // Each outer pass either runs exactly one queued event or tries to draw exactly one
            // frame.
            while (true) {
                Runnable r = null;
                synchronized (this.monitor) {
                    // prepareFrame runs under the monitor at the start of every outer pass,
                    // including passes that only run an event.
                    if (renderer != null) {
                        this.renderer.prepareFrame();
                    }
                    // The inner loop re-checks all state after each wake-up. It leaves by return
                    // (exit), by break with an event in r, or by break with r still null to draw.
                    while (true) {
                        if (this.shouldExit) {
                            logDebug("[Inner] glThread exit, mShouldExit=true");
                            return;
                        }

                        // The record's start time is taken here on the render thread, so it
                        // measures from the first pass after the request.
                        if (needFirstFrameRecord) {
                            firstFrameRecord = new FirstFrameTimeRecord(firstFrameRecordFlag);
                            needFirstFrameRecord = false;
                            firstFrameRecordFlag = false;
                            firstFrameRecord.setToChildThreadTime(System.currentTimeMillis());
                        }

                        // 检查队列是否有Runnable剩余任务，有的话设置此Runnable元素
                        if (!this.eventQueue.isEmpty()) {
                            // remove(0) keeps queued events in FIFO order; breaking straight away
                            // means the state checks below wait until a pass with no events.
                            Runnable runnable = this.eventQueue.remove(0);
                            r = runnable;
                            break;
                        }

                        // 如果GLThread是否已经暂停和是否需要暂停不一致，执行 if
                        boolean pausing = false;
                        // pausing is true only on the pass where paused flips from false to true.
                        // The notifyAll lets onPause or onResume see the new paused value.
                        if (this.paused != this.requestPaused) {
                            if (this.requestPaused) {
                                logDebug("[Inner] mPaused =" + this.paused);
                            }
                            pausing = this.requestPaused;
                            this.paused = this.requestPaused;
                            this.monitor.notifyAll();
                            logDebug("[Inner] update the pause state, and notifyAll, mRequestPaused=" + requestPaused);
                        }

                        // EGLContext 丢失后，销毁 EGLSurface 与 EGLContext
                        if (isNeedEGLContextLostRun) {
                            long stopContextStartTime = System.currentTimeMillis();
                            // Windows that still have surfaces, minus those already scheduled for
                            // destruction, are queued for recreation before everything is torn
                            // down. For example, surfaceMap {A, B} with surfacesToDestroy {B}
                            // queues only A. The next ready pass then restarts EGL and creates A
                            // again.
                            HashSet<Object> lostWindows = new HashSet<Object>(this.eglHelper.surfaceMap.keySet());
                            lostWindows.removeAll(this.eglHelper.surfacesToDestroy);
                            this.eglHelper.nextSurfacesToCreate.addAll(lostWindows);
                            this.renderRequested = true;
                            stopEglSurfaceLocked();
                            stopEglContextLocked();
                            isNeedEGLContextLostRun = false;
                            logDebug("[Inner] lost the EglContext, destroy EGLSurface and EGLContext, timeCost=" + (System.currentTimeMillis() - stopContextStartTime));
                        }

                        if (pausing) {
                            // Pausing releases every EGLSurface but keeps the EGLContext, since
                            // haveEglContext is left unchanged here.
                            if (!this.eglHelper.surfaceMap.isEmpty()) {// 进入暂停时，释放 EGLSurface
                                long stopSurfaceStartTime = System.currentTimeMillis();
                                stopEglSurfaceLocked();
                                logDebug("[Inner] when pausing, release the EGL surface, timeCost=" + (System.currentTimeMillis() - stopSurfaceStartTime));
                            }
                        }

                        // destroySurface removes entries from surfaceMap but not from
                        // surfacesToDestroy, so iterating the set is allowed; clear and notifyAll
                        // then release any thread waiting for the destruction.
                        if (!this.eglHelper.surfacesToDestroy.isEmpty()) {
                            long destroySurfaceStartTime = System.currentTimeMillis();
                            for(Object surfaceToDestroy : this.eglHelper.surfacesToDestroy) {
                                this.eglHelper.destroySurface(surfaceToDestroy);
                            }
                            this.eglHelper.surfacesToDestroy.clear();
                            this.monitor.notifyAll();
                            logDebug("[Inner] destroy EGLSurfaces in the surfacesToDestroy, and notifyAll, timeCost=" + (System.currentTimeMillis() - destroySurfaceStartTime));
                        }

                        // 通知一帧已渲染完成
                        if (isNeedRenderNotification) {
                            // This flag was set after the previous frame's swap, so renderComplete
                            // becomes true only once a frame has been presented and the loop has
                            // taken the lock again.
                            isNeedRenderNotification = false;
                            this.wantRenderNotification = false;
                            this.renderComplete = true;
                            this.monitor.notifyAll();
                            logDebug("[Inner] need to do render notification, and notifyAll");
                        }

                        if (this.reuseMapFirstRenderNotification) {
                            // The field is copied into a local and cleared, so a request is
                            // honoured on the next successful swap, and only once.
                            isReuseMapFirstRenderNotification = true;
                            this.reuseMapFirstRenderNotification = false;
                            logDebug("[Inner] set isReuseMapFirstRenderNotification=true and mReuseMapFirstRenderNotification=false");
                        }

                        if (this.finishDrawingRunnable != null) {
                            // Moves ownership of the callback to the loop; a callback set later
                            // while this one is pending is stored in the field and handled on a
                            // later pass.
                            finishDrawingRunnable = this.finishDrawingRunnable;
                            this.finishDrawingRunnable = null;
                            logDebug("[Inner] give mFinishDrawingRunnable to finishDrawingRunnable");
                        }

                        if (readyToDraw2()) {
                            // EGL相关接口初始化步骤
                            if (!this.haveEglContext) {
                                try {
                                    long eglInitStartTime = System.currentTimeMillis();
                                    // start() throws on any EGL setup failure. The catch notifies
                                    // waiters and rethrows; the outer catch then ends the loop and
                                    // finally releases whatever was created.
                                    this.eglHelper.start();
                                    logDebug("[Inner] EglHelper is started, timeCost=" + (System.currentTimeMillis() - eglInitStartTime));
                                } catch (RuntimeException exception) {
                                    this.monitor.releaseEglContext(this);  // 抛异常就直接退出
                                    logError("[Inner] RuntimeException occurs, and notifyAll, exception=" + exception.getMessage());
                                    throw exception;
                                }
                                this.haveEglContext = true;
                                this.monitor.notifyAll();
                                // The context is new, so onContextCreated and the GL interface
                                // step run in the unlocked phase of this same pass.
                                isNeedCreateEglContext = true;
                                isNeedCreateGlInterface = true;
                                logDebug("[Inner] notifyAll, set mHaveEglContext=true, createEglContext=true, createGlInterface=true");
                            }

                            // 创建 EGLSurface
                            if (this.haveEglContext && !this.eglHelper.nextSurfacesToCreate.isEmpty()) {
                                // A context exists and windows are waiting, so surfaces are
                                // created outside the lock and onSizeChanged follows even if the
                                // size did not change.
                                isNeedCreateEglSurface = true;
                                isSizeChanged = true;
                                logDebug("[Inner] set createEglSurface=true and sizeChanged=true");
                            }

                            // 尺寸变化的处理
                            if (this.sizeChanged) {
                                // The size is snapshotted here, so the surfaces and onSizeChanged
                                // in this pass both use the same w and h.
                                w = this.width;
                                h = this.height;
                                this.wantRenderNotification = true;

                                if (!this.eglHelper.nextSurfacesToCreate.isEmpty()) {
                                    isNeedCreateEglSurface = true;
                                }
                                isSizeChanged = true;
                                this.sizeChanged = false;
                                logDebug("[Inner] set sizeChanged=false, w=" + w + ", h=" + h + ", mWantRenderNotification=true, mNextSurfacesToCreate=" + describeSet(this.eglHelper.nextSurfacesToCreate));
                            }

                            // 检查 nextSurfacesToCreate 队列
                            if (!this.eglHelper.surfaceMap.isEmpty() || !this.eglHelper.nextSurfacesToCreate.isEmpty()) {
                                this.renderRequested = false;
                                this.monitor.notifyAll();

                                // 将 nextSurfacesToCreate 队列中的task添加进 surfacesToCreate 队列中去
                                this.eglHelper.surfacesToCreate.addAll(this.eglHelper.nextSurfacesToCreate);
                                this.eglHelper.nextSurfacesToCreate.clear();

                                if (this.wantRenderNotification) {
                                    // The notification is armed only now that a frame will
                                    // actually be attempted; it is delivered after the swap.
                                    doRenderNotification = true;
                                }
                                r = null;
                                break;
                            }
                        }
                        else if (finishDrawingRunnable != null)
                        {
                            // When drawing is not possible, the pending finish callback is run
                            // now, under the lock, instead of being held until some later frame.
                            long runFinishDrawingRunnableTime = System.currentTimeMillis();
                            LogUtil.warn("[Inner] Warning, !readyToDraw() but waiting for draw finished! Early reporting draw finished.");
                            finishDrawingRunnable.run();
                            finishDrawingRunnable = null;
                            logDebug("[Inner] run the finishDrawingRunnable, timeCost=" + (System.currentTimeMillis() - runFinishDrawingRunnableTime));
                        }

                        // 条件不满足时等待唤醒
                        this.monitor.wait();
                    }
                }

                // 锁外执行事件任务，或创建 surface、回调并绘制
                if (r != null) {
                    // Events run outside the lock, so they can take a long time, or queue more
                    // events, without blocking threads that call onPause or queueEvent.
                    r.run();
                } else {
                    if (isNeedCreateEglSurface) {
                        long createEGLSurfaceStartTime = System.currentTimeMillis();
                        isNeedCreateEglSurface = false;
                        // Each window that is created successfully is made current, so after this
                        // call the last successful window is currentSurface and its surface is
                        // bound.
                        this.eglHelper.createSurface(w, h);
                        if (this.firstFrameRecord != null) {
                            this.firstFrameRecord.recordEglCreateSurfaceTime(createEGLSurfaceStartTime);
                        }
                        logDebug("[Outer] create EGLSurface, timeCost=" + (System.currentTimeMillis() - createEGLSurfaceStartTime));
                    }

                    if (isNeedCreateGlInterface) {
                        long createGLInterfaceStartTime = System.currentTimeMillis();
                        isNeedCreateGlInterface = false;
                        GL10 gl10 = (GL10) this.eglHelper.getGL();
                        logDebug("[Outer] create GlInterface, timeCost=" + (System.currentTimeMillis() - createGLInterfaceStartTime));
                    }

                    // This runs after surface creation, so when a surface was created the new
                    // context is already current during onContextCreated.
                    if (isNeedCreateEglContext) {
                        long createEGLContextStartTime = System.currentTimeMillis();
                        isNeedCreateEglContext = false;
                        RenderCallback it = this.renderer;
                        EGLConfig eGLConfig = this.eglHelper.eglConfig;
                        it.onContextCreated();
                        if (this.firstFrameRecord != null) {
                            this.firstFrameRecord.recordCreateEglContextTime(createEGLContextStartTime);
                        }
                        logDebug("[Outer] create EGLContext, timeCost=" + (System.currentTimeMillis() - createEGLContextStartTime));
                    }

                    if (isSizeChanged) {
                        long sizeChangeStartTime = System.currentTimeMillis();
                        isSizeChanged = false;
                        this.renderer.onSizeChanged(w, h);
                        logDebug("[Outer] sizeChanged: w=" + w + ", h=" + h + ", timeCost=" + (System.currentTimeMillis() - sizeChangeStartTime));
                    }

                    // makeCurrent fails when currentSurface is null, has no holder, or cannot be
                    // bound. No frame is drawn then, and renderRequested makes a later pass try
                    // again.
                    if (!this.eglHelper.makeCurrent()) {
                        this.renderRequested = true;
                    } else {
                        long renderFrameStartTime = System.currentTimeMillis();
                        // A false result means no valid frame: nothing is swapped, the finish
                        // callback stays pending, and only the invalid-frame count grows.
                        boolean renderResult = this.renderer.renderFrame(this.firstFrameRecord);
                        LogUtil.debug("[mapsdk_dev]: renderExcute");
                        if (infinityRender) {
                            this.renderRequested = true;
                        }

                        if (renderResult) {
                            // The finish callback runs before the swap, as soon as renderFrame
                            // reports a valid frame.
                            if (finishDrawingRunnable != null) {
                                long runFinishDrawingRunnableTime = System.currentTimeMillis();
                                finishDrawingRunnable.run();
                                finishDrawingRunnable = null;
                                logDebug("[Outer] frame valid, and run finishDrawingRunnable, timeCost=" + (System.currentTimeMillis() - runFinishDrawingRunnableTime));
                            }

                            long eglSwapBufferStartTime = System.currentTimeMillis();
                            //交换buffer
                            int swapError = this.eglHelper.swap();
                            if (this.firstFrameRecord != null) {
                                this.firstFrameRecord.addEglSwapTime(eglSwapBufferStartTime);
                            }
                            switch (swapError) {
                                case EGL10.EGL_SUCCESS:
                                    //交换buffer成功后，最主要的是记录一下时间，回调通知
                                    if (isReuseMapFirstRenderNotification) {
                                        isReuseMapFirstRenderNotification = false;

                                        Message notifyStartRenderMsg = Message.obtain();
                                        if (this.firstFrameRecord != null) {
                                            this.firstFrameRecord.attachToMessage(notifyStartRenderMsg);
                                        }
                                        notifyStartRenderMsg.what = 10;
                                        // A WeakReference is used so the queued message does not
                                        // keep the window object strongly reachable.
                                        notifyStartRenderMsg.obj = new WeakReference<>(this.eglHelper.currentSurface);
                                        this.renderer.map.getHandler().sendMessage(notifyStartRenderMsg);
                                    } else if (this.firstFrameRecord != null) {
                                        MapImpl mapImpl = this.renderer.map;
                                        if (mapImpl != null && mapImpl.getMapView() != null) {
                                            MapImpl map2 = this.renderer.map;
                                            this.firstFrameRecord.setOnResumeStartTime(map2.getMapView().getOnResumeStartTime());
                                            this.firstFrameRecord.updateTotalConsumeTime();
                                            this.firstFrameRecord.reportFirstFrameTime(map2.getMapView(), map2.getMapType(), map2.getRenderType(), map2.getPlatform(), map2.getMapKey(), map2.getBizId());
                                            Message notifyStartRenderMsg2 = Message.obtain();
                                            notifyStartRenderMsg2.what = 11;
                                            notifyStartRenderMsg2.obj = new WeakReference<>(this.eglHelper.currentSurface);
                                            this.renderer.map.getHandler().sendMessage(notifyStartRenderMsg2);
                                        }
                                    }

                                    if (this.renderer.map != null) {
                                        this.renderer.map.onFrameSwapped();
                                    }

                                    // Cleared after the first successful swap, so later frames add
                                    // no timings until a new record is requested.
                                    this.firstFrameRecord = null;
                                    break;

                                case javax.microedition.khronos.egl.EGL11.EGL_CONTEXT_LOST:
                                    logError("[Outer] swap error, code=EGL_CONTEXT_LOST");
                                    // 当EGL 丢失GPU 资源的时候就会给一个 EGL_CONTEXT_LOST，需要重新申请资源。
                                    isNeedEGLContextLostRun = true;
                                    break;
                                default:
                                    this.eglHelper.logSwapError(swapError);
                                    logError("[Outer] swap error, code=" + EglErrorNames.toErrorName(swapError));
                                    synchronized (this.monitor) {
                                        // 其他错误时销毁当前的 GL surface
                                        long destroySurfaceStartTime = System.currentTimeMillis();
                                        // Under the lock, the current surface is destroyed and
                                        // currentSurface set to null. In render mode 1 without
                                        // pending windows, the next frame then needs
                                        // renderRequested or infinityRender.
                                        this.eglHelper.destroySurface(this.eglHelper.currentSurface);
                                        this.eglHelper.currentSurface = null;
                                        this.monitor.notifyAll();
                                        logError("[Outer] destroy mCurrentSurface, and notifyAll, timeCost=" + (System.currentTimeMillis() - destroySurfaceStartTime));
                                    }
                                    break;
                            }

                            if (swapError != EGL10.EGL_SUCCESS) {
                                if (!eglSwapErrorReported) {
                                    // The swap code is formatted in hexadecimal, and the
                                    // eglSwapErrorReported flag limits this report to once per
                                    // run.
                                    ReportManager.report(6, this.renderer.map.getMapView().getContext(), 3, "", "guardedRun", 3004, String.format(Locale.getDefault(), "renderLayer=%s&swapError=%x", "TextureView", Integer.valueOf(swapError)));
                                    eglSwapErrorReported = true;// 本次生命周期上报过 swapError 了
                                }
                                if (this.firstFrameRecord != null) {
                                    this.firstFrameRecord.addEglSwapErrorCode(swapError);
                                }
                            }

                            if (doRenderNotification) {
                                // The two-step hand-off turns the armed notification into
                                // isNeedRenderNotification, which the next locked pass delivers.
                                doRenderNotification = false;
                                isNeedRenderNotification = true;
                                logDebug("[Outer] set doRenderNotification=true and wantRenderNotification=false");
                            }
                        } else if (this.firstFrameRecord != null) {
                            this.firstFrameRecord.incrementFrameInvalidCount();
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any Exception ends the loop here, including an InterruptedException from
            // monitor.wait and a rethrown start failure; it is logged and reported rather than
            // passed on.
            logError("[GLThread] guardedRun: exception " + exception.getMessage());
            ReportManager.report(6, this.renderer.map.getMapView().getContext(), 3, this.renderer.map.getMapKey(), "guardedRun", 3102, "[GLThread] guardedRun: exception " + exception.getMessage());

            TextUtils.isEmpty("mtLite");
        } finally {
            // Runs on every exit path, including the normal return for shouldExit, so surfaces and
            // the context are released before run() marks the thread exited.
            synchronized (this.monitor) {
                stopEglSurfaceLocked();
                stopEglContextLocked();
                logDebug("[Lifecycle] stopEglSurfaceLocked and stopEglContextLocked");
            }
        }
    }

    /**
     * Callers must hold the monitor, because releaseEglContext calls notifyAll without
     * synchronizing. The context is destroyed before the display is terminated, and nothing
     * happens when haveEglContext is already false.
     */
    public final void stopEglContextLocked() {
        if (this.haveEglContext) {
            logDebug("[GLThread] stopEglContextLocked, set mHaveEglContext = false");
            EglHelper helper = this.eglHelper;
            if (helper.eglContext != null) {
                helper.egl.eglDestroyContext(helper.eglDisplay, helper.eglContext);
                helper.eglContext = null;
                logDebug("[GLThread] eglHelper finish, set mEglContext=null");
            }
            if (helper.eglDisplay != null) {
                helper.egl.eglTerminate(helper.eglDisplay);
                helper.eglDisplay = null;
                logDebug("[GLThread] eglHelper finish, set mEglDisplay=null");
            }
            this.haveEglContext = false;
            this.monitor.releaseEglContext(this);
        }
    }

    public final void stopEglSurfaceLocked() {
        if (!this.eglHelper.surfaceMap.isEmpty()) {
            long stopSurface2Time = System.currentTimeMillis();
            EglHelper helper = this.eglHelper;
            logDebug("[EglHelper] destroySurface, set mCurrentSurface = null, , mSurfaceMap.keySet=" + describeSet(helper.surfaceMap.keySet()));
            // The keys are copied first because destroySurface removes entries from surfaceMap;
            // iterating the live key set would throw ConcurrentModificationException.
            HashSet<Object> hashSet = new HashSet<Object>(helper.surfaceMap.keySet());
            for(Object o : hashSet) {
                helper.destroySurface(o);
            }
            // currentSurface is cleared even if some entry could not be destroyed, so makeCurrent
            // fails until a new surface is created.
            helper.currentSurface = null;
            logDebug("[GLThread] stopEglSurfaceLocked, destroy mSurfaceMap, timeCost=" + (System.currentTimeMillis() - stopSurface2Time) + ", mEglHelper.mSurfaceMap.keySet()=" + describeSet(this.eglHelper.surfaceMap.keySet()));
        }
    }

    // 是否满足绘制条件
    public final boolean readyToDraw2() {
        if (this.paused) {
            LogUtil.debug("[GLThread] readyToDraw() tobe false");
        }

        // Here && binds tighter than ||, so the render mode only matters when neither
        // infinityRender nor renderRequested is set. With a 1080x1920 size, paused false, both
        // flags false and currentSurface set, mode 1 gives true but mode 0 gives false.
        boolean isReady = !this.paused && this.width > 0 && this.height > 0 &&
                (infinityRender || this.renderRequested || this.renderModeValue == 1 &&
                        (!eglHelper.nextSurfacesToCreate.isEmpty() ||
                                null != eglHelper.currentSurface));
        return isReady;
    }

    /**
     * Blocks the caller until the loop has copied requestPaused into paused, which also releases
     * the surfaces, or until the thread has exited. After an interrupt it restores the interrupt
     * status and checks the condition again.
     */
    public final void onPause() {
        logDebug("[Lifecycle] onPause");
        synchronized (this.monitor) {
            long onPauseStartTime = System.currentTimeMillis();
            this.requestPaused = true;
            this.firstFrameRecordFlag = true;
            this.monitor.notifyAll();
            logDebug("[Lifecycle] onPause, set mRequestPaused=true, and notifyAll");
            while (!this.exited && !this.paused) {
                try {
                    logDebug("[Lifecycle] onPause waiting");
                    this.monitor.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logDebug("[Lifecycle] onPause, waiting exception=" + e.getMessage());
                }
            }
            logDebug("[Lifecycle] onPause finished, timeCost=" + (System.currentTimeMillis() - onPauseStartTime));
        }
    }

    public final void onResume() {
        // 和 onPause 共用同一把锁：GLThreadManager
        logDebug("[Lifecycle] onResume");
        // Returns once the loop has cleared paused, a render notification has set renderComplete,
        // or the thread has exited; renderRequested makes sure a frame is attempted after the
        // resume.
        synchronized (monitor) {
            long resumeStartTime = System.currentTimeMillis();
            this.requestPaused = false; // GLThread 不暂停
            this.renderRequested = true; // render 请求为true
            this.renderComplete = false;// render 不完成

            MapImpl map = this.renderer.map;
            // A render notification is requested only for a map view whose render type is 0 and
            // whose renderNotifyEnabled flag is set.
            if (null != map && null != map.mapView && map.mapView.getRenderType() == 0 && this.renderer.map.renderNotifyEnabled) {
                this.wantRenderNotification = true;
            }
            this.monitor.notifyAll();
            logDebug("[Lifecycle] onResume set mRequestPaused=false, mRequestRender=true, mRenderComplete=false, mWantRenderNotification=" + wantRenderNotification + ", and notifyAll");
            while (!this.exited && this.paused && !this.renderComplete) {
                try {
                    logDebug("[Lifecycle] onResume waiting");
                    this.monitor.wait();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    logDebug("[Lifecycle] onResume, waiting exception=" + ie.getMessage());
                }
            }
            logDebug("[Lifecycle] onResume finished, timeCost=" + (System.currentTimeMillis() - resumeStartTime));
        }
    }

    public final void requestExitAndWait() {
        long exitStartTime = System.currentTimeMillis();
        logDebug("[Lifecycle] requestExitAndWait, glThreadCount=" + glThreadCount.decrementAndGet());

        RenderCallback render = this.renderer;
        // Reporting and renderer shutdown happen before shouldExit is set, so the statistics are
        // final before the loop is asked to stop.
        render.frameListener = null;
        if (render.renderCount > 0) {
            // 上报渲染卡顿率
            HashMap<String, String> params = new HashMap<>();
            Platform platform = render.map.getPlatform();
            params.put("mapKey", render.map.mapKey);
            params.put("techType", ExecutorHolder.getTechType(platform));
            params.put("mapVender", String.valueOf(3));
            // For example, 3 stuck frames out of 20 rendered gives 0.15, above the threshold, so
            // status is "1"; 1 out of 20 gives 0.05 and status "0".
            double stuckRate = render.stuckCount * 1.0 / render.renderCount;
            params.put("status", stuckRate > 0.08333333333333333 ? "1" : "0");
            HashMap<String, Float> metrics = new HashMap<>();
            metrics.put("MTMapRenderFPSStatus", (float) stuckRate);
            ExecutorHolder.reportMetrics(params, metrics);
            MapImpl map = render.map;
            String mapKey = map == null ? "" : map.mapKey;
            String detail = String.format(Locale.getDefault(), "stuck_count:%s,render_count:%s", Integer.valueOf(render.stuckCount),
                    Integer.valueOf(render.renderCount));
            ReportManager.logReport(4, MapSdkInitializer.appContext, 3, mapKey, "reportRenderFps", 3001L, detail, null, 0.0F);
        }
        // Counters are reset so that a later call does not report the same frames again.
        render.renderCount = 0;
        render.stuckCount = 0;
        if (render.stuckLog.length() > 0) {
            View mapView = render.map.mapView;
            if (mapView != null) {
                ReportManager.report(4, mapView.getContext(), 3, render.map.mapKey, "reportRenderFps", 3007, render.stuckLog.toString());
            }
        }
        render.stop();

        synchronized (monitor) {
            shouldExit = true;
            monitor.notifyAll();
            logDebug("[Lifecycle] requestExitAndWait, set mShouldExit=true, and notifyAll");
            // exited is set in run()'s finally block after guardedRun's own finally, so by the
            // time this wait ends the EGL surfaces and context have been released.
            while (!exited) {
                try {
                    logDebug("[Lifecycle] requestExitAndWait waiting");
                    monitor.wait();
                } catch (InterruptedException iex) {
                    Thread.currentThread().interrupt();
                    logDebug("[Lifecycle] requestExitAndWait, waiting exception=" + iex.getMessage());
                }
            }
        }
        try {
            // The thread has already marked itself exited, so this bounded join waits at most 200
            // ms for the rest of run(); an interrupt here is ignored.
            join(200);
        } catch (InterruptedException ex) {

        }
        logDebug("[Lifecycle] requestExitAndWait finished, timeCost=" + (System.currentTimeMillis() - exitStartTime));
    }

    public final void setInfinityRender(boolean infinityRender) {
        // This does not call notifyAll, so a loop that is waiting picks up the new value on its
        // next wake-up, not straight away.
        synchronized (monitor) {
            if (infinityRender) {
                LogUtil.debug("[mapsdk_dev]: start infinity render");
            } else {
                LogUtil.debug("[mapsdk_dev]: stop infinity render");
            }
            this.infinityRender = infinityRender;
        }
    }

    public final void setRenderModeWhenDirty() {
        synchronized (monitor) {
            // Mode 0 stops the loop from drawing just because a surface exists; the notifyAll
            // makes the loop re-check readyToDraw2 right away.
            this.renderModeValue = 0;
            monitor.notifyAll();
            logDebug("[GLThread] set renderMode=0, and notifyAll");
        }
    }

    /**
     * Lists each element's identityHex with a trailing comma, for example "{1a,2b,}"; an empty set
     * gives "{}" and a null set gives "null".
     */
    public static String describeSet(Set<Object> set) {
        if (set != null) {
            StringBuilder sb = new StringBuilder().append("{");
            for (Object e : set) {
                sb.append(GLThread.identityHex(e)).append(",");
            }
            return sb.append("}").toString();
        }
        return "null";
    }

    /**
     * Serves as the shared monitor. threadExiting synchronizes on this object, but
     * releaseEglContext does not, so its callers must already hold the lock or notifyAll throws
     * IllegalMonitorStateException.
     */
    public static final class GLThreadManager {

        public final synchronized void threadExiting(GLThread thread) {
            thread.exited = true;
            notifyAll();
            thread.logDebug("[GLThreadManager] threadExiting set mExited=true, and notifyAll");
        }

        public final void releaseEglContext(GLThread thread) {
            notifyAll();
            thread.logDebug("[GLThreadManager] releaseEglContextLocked notifyAll");
        }
    }

    /**
     * An inner class, so it logs with the outer thread's name and can reach the renderer. All EGL
     * calls on it are made from the render thread: under the lock for teardown, and outside it for
     * creating, binding and swapping surfaces.
     */
    public final class EglHelper {
        public EGL10 egl;

        public EGLDisplay eglDisplay; // EGLDisplay 表示与设备或系统关联的OpenGL或OpenGL ES显示器

        public EGLContext eglContext; // EGLContext 表示客户端OpenGL或OpenGL ES渲染上下文，通过它我们就可以在子线程里面来访问OpenGL接口

        public EGLConfig eglConfig;

        /**
         * Set when createSurface binds a new surface and cleared after the next successful swap.
         */
        public boolean currentSurfaceValid;

        /**
         * A key into surfaceMap, meaning the native window object, not the EGLSurface itself; null
         * means no surface is bound for drawing.
         */
        public Object currentSurface;

        /**
         * Maps each native window object to the EglSurfaceHolder for its EGLSurface; an entry is
         * added only after eglMakeCurrent on the new surface succeeds.
         */
        public HashMap surfaceMap = new HashMap();

        // 下一批请求创建 EGLSurface 的 surface 队列
        public LinkedHashSet nextSurfacesToCreate = new LinkedHashSet();

        // 真正要去创建的 surface 对象队列
        public LinkedHashSet surfacesToCreate = new LinkedHashSet();

        // 要销毁的 surface 队列
        public LinkedHashSet surfacesToDestroy = new LinkedHashSet();

        // eglCreateWindowSurface 的属性列表
        public int[] surfaceAttribs = new int[] {
                0x3038,
        };

        EglHelper() {
        }

        /**
         * Gets the default display, initializes it, chooses a config, and creates a context that
         * tries client version 3 first, then 2. Each failure throws RuntimeException, and
         * eglContext stays null if no context could be made.
         */
        @SuppressWarnings("deprecation")
        public final void start() {
            logDebug("[EglHelper] start");
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                logError("[EglHelper] eglGetDisplay fail, mEglDisplay=EGL10.EGL_NO_DISPLAY");
                throw new RuntimeException("MTMAP GLThread eglGetDisplay fail");
            }
            // eglInitialize writes the major and minor EGL version into this two-element array.
            int[] displayVersion = new int[2];
            // 初始化 EGLDisplay
            if (!egl.eglInitialize(eglDisplay, displayVersion)) {
                logError("[EglHelper] eglInitialize fail");
                throw new RuntimeException("MTMAP GLThread eglInitialize fail");
            }

            // 根据客户端设备提供的EGL frame buffer配置列表配置参数choose Config
            EglConfigChooser chooseConfig = new EglConfigChooser();
            eglConfig = chooseConfig.chooseConfig(egl, eglDisplay);

            // 创建支持激活OpenGL ES渲染上下文 ：EGLContext，object
            int[] contextuAtt = new int[] {
                    0x3098,
                    3,// client version
                    0x3038
            };
            try {
                long createEglContextStartTime = System.currentTimeMillis();
                // The third argument means the new context shares no objects with any other
                // context.
                eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextuAtt);
                logDebug("[EglHelper] egl create context, timeCost=" + (System.currentTimeMillis() - createEglContextStartTime));
            } catch (Exception e) {
                logError("[EglHelper] 使用 OpenGL 3.0 创建 openGL Context 失败：" + e.getLocalizedMessage());
                eglContext = null;
            }

            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                // 如果 OpenGL ES 3.0创建失败，使用OpenGL ES 2.0
                contextuAtt[1] = 2;
                eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextuAtt);
                logDebug("[EglHelper] 当前使用的 OpenGL 版本是 2.0，当前设备支持的 OpenGL 版本是：" + MathUtils.getGlEsVersion2());

                String glVersion = String.valueOf(contextuAtt[1]);
                if (null != renderer) {
                    MapImpl map = renderer.map;
                    if (null != map && null != map.mapView) {
                        map.mapView.getContext();
                        ExecutorService executor = ExecutorHolder.executor;
                    }
                }
            }

            // Reached when both attempts fail; the EGL error is turned into the exception text
            // through formatError.
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                eglContext = null;
                String message = formatError("createContext", egl.eglGetError());
                throw new RuntimeException(message);
            }

            logDebug("[EglHelper] start finished");
        }

        // 为 surfacesToCreate 中的 surface 创建 EGLSurface，返回最后一个是否创建成功
        public final boolean createSurface(int w, int h) {
            logDebug("[EglHelper] createSurface mSurfacesToCreate=" + describeSet(this.surfacesToCreate));
            // With an empty set nothing changes and false is returned; guardedRun still goes on to
            // makeCurrent, which then uses whatever surface was current before.
            if (this.surfacesToCreate.isEmpty()) {
                return false;
            }
            Iterator iter = this.surfacesToCreate.iterator();
            boolean hasVaildSurface = false;
            while (iter.hasNext()) {
                Object window = iter.next();
                if (this.egl == null) {
                    logError("[EglHelper] egl not initialized");
                    throw new RuntimeException("MTMAP GLThread egl not initialized");
                } else if (this.eglDisplay == null) {
                    logError("[EglHelper] eglDisplay not initialized");
                    throw new RuntimeException("MTMAP GLThread eglDisplay not initialized");
                } else if (this.eglConfig == null) {
                    logError("[EglHelper] mEglConfig not initialized");
                    throw new RuntimeException("MTMAP GLThread mEglConfig not initialized");
                } else {
                    // An existing surface for the same window is destroyed first, so a window
                    // never has two EGLSurfaces. This also unbinds the context until the new
                    // surface is made current below.
                    EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) this.surfaceMap.get(window);
                    if (eglSurfaceHolder != null && eglSurfaceHolder.surface != null && eglSurfaceHolder.surface != EGL10.EGL_NO_SURFACE) {
                        destroySurface(window); // 如果之前的就有 EglSurfaceHolder 和 eglSurface，将其销毁。
                    }

                    EGLSurface eGLSurface = null;
                    boolean createFailed = false;
                    // A null window skips creation, leaves eGLSurface null, and is handled like
                    // any invalid surface in the final else branch.
                    if (window != null) {
                        try {
                            eGLSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, window, this.surfaceAttribs);
                        } catch (Exception ex) {
                            logError("[EglHelper] eglCreateWindowSurface failed, exception is " + Log.getStackTraceString(ex) + ", eglError=" + egl.eglGetError());
                            createFailed = true;
                        }
                    }

                    // The result reflects only the last window. For example, with {A, B}, where A
                    // succeeds and B fails, currentSurface becomes A and false is returned.
                    if (createFailed) {
                        hasVaildSurface = false;
                    } else if (eGLSurface != null && eGLSurface != EGL10.EGL_NO_SURFACE) {
                        if (!this.egl.eglMakeCurrent(this.eglDisplay, eGLSurface, eGLSurface, this.eglContext)) {
                            logError("[EglHelper] eglMakeCurrent failed, error=" + egl.eglGetError());
                            hasVaildSurface = false;
                        } else {
                            logDebug("[EglHelper] createSurface success, surface hashCode=" + GLThread.identityHex(window) + ", width=" + w + ", height=" + h + ", eglSurface=" + eGLSurface);
                            this.surfaceMap.put(window, new EglSurfaceHolder(eGLSurface));

                            hasVaildSurface = true;
                            this.currentSurfaceValid = true;
                        }
                    } else {
                        int error = this.egl.eglGetError();
                        if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                            LogUtil.log(6, "[EglHelper] createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                        }
                        logError("[EglHelper] eglSurface is invalid, error=" + error);
                        hasVaildSurface = false;
                    }

                    if (hasVaildSurface) {
                        this.currentSurface = window;
                    }
                    logDebug("[EglHelper] createSurface, surface hashCode=" + GLThread.identityHex(window) + ", result=" + hasVaildSurface);
                }
            }

            // The set is cleared even when creation failed, so failed windows are not retried
            // unless they are queued again.
            this.surfacesToCreate.clear();// 清空待创建的 surface 队列
            logDebug("[EglHelper] createSurface finished");
            return hasVaildSurface;
        }

        /**
         * Only an entry whose holder has a real surface is destroyed and removed; other entries
         * are logged and left in surfaceMap. The context is unbound before destruction, so the
         * next frame needs makeCurrent to bind it again.
         */
        public final void destroySurface(Object surfaceControl) {
            String surfaceHashCode = GLThread.identityHex(surfaceControl);

            EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) this.surfaceMap.get(surfaceControl);
            if (eglSurfaceHolder == null) {
                logError("[EglHelper] destroySurface fail, eglSurfaceHolder == null, surface hashCode=" + surfaceHashCode);

            } else if (eglSurfaceHolder.surface == null || eglSurfaceHolder.surface == EGL10.EGL_NO_SURFACE) {
                logError("[EglHelper] destroySurface fail, eglSurface == null or eglSurface == EGL10.EGL_NO_SURFACE, surface hashCode=" + surfaceHashCode);

            } else {
                // 让 eglContext 不与这个 EGLSurface 结合
                this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (!this.egl.eglDestroySurface(this.eglDisplay, eglSurfaceHolder.surface)) {
                    logDebug("[EglHelper] could not destroy egl surface, surface hashCode=" + surfaceHashCode);
                }

                logDebug("[EglHelper] destroySurface with surface hashCode=" + surfaceHashCode);
                this.surfaceMap.remove(surfaceControl);
            }
        }

        public final GL getGL() {
            // Requires a created context; eglContext must not be null at this point.
            GL gl = this.eglContext.getGL();
            return gl;
        }

        /**
         * Returns an EGL error code rather than throwing. A window missing from surfaceMap clears
         * currentSurface and returns EGL_BAD_SURFACE, which guardedRun handles in its default
         * branch.
         */
        public final int swap() {
            EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) this.surfaceMap.get(this.currentSurface);
            if (eglSurfaceHolder == null) {
                this.currentSurface = null;
                return EGL10.EGL_BAD_SURFACE;
            }

            EGLSurface nowSurface = eglSurfaceHolder.surface;
            if (nowSurface == null || nowSurface == EGL10.EGL_NO_SURFACE) {
                return EGL10.EGL_BAD_SURFACE;
            }
            // 执行交换buffer
            if (!this.egl.eglSwapBuffers(this.eglDisplay, nowSurface)) {
                return this.egl.eglGetError();
            }
            if (this.currentSurfaceValid) {
                this.currentSurfaceValid = false;
            }

            return EGL10.EGL_SUCCESS;
        }

        /**
         * Returns true only when currentSurface maps to a holder whose surface could be bound
         * together with the context.
         */
        public final boolean makeCurrent() {
            if (this.currentSurface == null) {
                logDebug("[EglHelper] current surface invalidate with null mCurrentSurface");
            } else {
                EglSurfaceHolder eglSurfaceHolder = (EglSurfaceHolder) this.surfaceMap.get(this.currentSurface);
                if (eglSurfaceHolder == null) {
                    logDebug("[EglHelper] current surface invalidate with null eglSurfaceHolder");
                } else if (!this.egl.eglMakeCurrent(this.eglDisplay, eglSurfaceHolder.surface, eglSurfaceHolder.surface, this.eglContext)) {
                    logDebug("[EglHelper] current surface invalidate with eglMakeCurrent failed");
                } else {
                    return true;
                }
            }
            return false;
        }

        /**
         * Puts the failing function name and the decoded EGL error name into one message, for
         * example "... createContext failed: " followed by the name.
         */
        public final String formatError(String function, int error) {
            return "MTMap GLThread " + function + " failed: " + EglErrorNames.toErrorName(error);
        }

        public final void logSwapError(int error) {
            LogUtil.log(5, "[GLThread] " + formatError("eglSwapBuffers", error));
        }
    }

    /**
     * Mutable holder for one EGLSurface, kept as the value in surfaceMap for each window.
     */
    public static final class EglSurfaceHolder {
        public EGLSurface surface;

        public EglSurfaceHolder(EGLSurface surface) {
            this.surface = surface;
        }
    }

    /**
     * Converts the object's hashCode to hexadecimal for logging; for example, a hashCode of 255
     * gives "ff", and null gives "null".
     */
    public static String identityHex(Object obj) {
        if (obj == null) {
            return "null";
        }
        return Integer.toHexString(obj.hashCode());
    }

    /**
     * guardedRun's finally releases EGL resources first; only then does threadExiting set exited,
     * so waiters never see exited while resources are still held.
     */
    @Override
    public final void run() {
        try {
            guardedRun();
        } catch (InterruptedException e) {

        } finally {
            this.monitor.threadExiting(this);
            logDebug("[Lifecycle] threadExiting");
        }
    }
}
