/*
 * Runs a dedicated render thread that owns one EGL display and context plus any number of window
 * surfaces, each keyed by a native surface object, and draws frames through the host until it is
 * asked to exit. Other threads change shared flags (pause, render request, render mode, exit)
 * while holding stateLock and then call notifyAll. The loop in guardedRun wakes and decides under
 * that lock what work is due. It then creates surfaces, initialises the renderer, draws and swaps
 * buffers outside the lock. A surface moves from nextSurfacesToCreate into surfacesToCreate before
 * createSurfaces builds it, and surfacesToDestroy holds surfaces to tear down on the next pass.
 * onPause, onResume and requestExitAndWait block their caller until the thread reports the
 * matching state, and the first frame after each record request is timed, reported and posted to
 * the controller's main handler.
 */
package com.sankuai.meituan.mapsdk.mt.egl;

import android.opengl.EGL14;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.mapsdk.core.render.egl.EglConfigChooser;
import com.sankuai.meituan.mapsdk.core.render.egl.EglErrorNames;
import com.sankuai.meituan.mapsdk.core.utils.MathUtils;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.ExecutorHolder;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.engine.RenderEngine;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 *
 * 将EGLHelper混编进来
 *
 */
public final class GLThread extends Thread implements RenderEngine {

    /**
     * Declares no members, but guardedRun and requestExitAndWait cast host to MapRenderHost, so
     * the object passed in must be one or those casts throw ClassCastException.
     */
    public interface RenderHost {
        interface RenderHostListener {

        }
    }

    /**
     * The monitor for the flags the loop reads, the event queue and the EglHelper surface sets.
     * The GL loop and the blocking lifecycle calls all wait on it, so every change to that state
     * must be followed by notifyAll or a waiting side may never wake.
     */
    public final GLThreadManager stateLock = new GLThreadManager();

    public MTMapController controller;
    public RenderHost host;
    public int width;
    public int height;
    /**
     * Runnables executed on the GL thread in FIFO order, one per pass of the loop. Each one runs
     * outside the lock, and the pass then restarts without drawing, so a long queue delays frames.
     */
    public final ArrayList<Runnable> eventQueue = new ArrayList<>();
    public final boolean surfaceDestroyAnrFixOn;
    /**
     * requestPaused is what callers ask for and paused is what the GL thread has applied. The loop
     * copies the first into the second and notifies, and that is what releases onPause.
     */
    public boolean requestPaused;
    public boolean paused;
    /**
     * Starts true, so the first ready pass copies width and height and arms the render
     * notification even if no size change was ever signalled.
     */
    public boolean sizeChanged = true;
    /**
     * A one-shot draw request. It is cleared when the loop breaks out to draw, and set again by
     * onResume, by a lost context, and when the current surface cannot be made current.
     */
    public boolean requestRender;
    /**
     * Set by the loop on the pass after a frame drawn with the render notification armed. onResume
     * waits on it together with paused.
     */
    public boolean renderComplete;
    public boolean wantRenderNotification;
    /**
     * Handed in by another thread. The loop moves it into a local under the lock and runs it after
     * the next drawn frame, or runs it at once if the thread is not ready to draw, so its waiter
     * is never left blocked on a frame that will not come.
     */
    public Runnable finishDrawingRunnable = null;
    /**
     * True from a successful startEgl until stopEglContextLocked tears the context down.
     */
    public boolean haveEglContext;
    public boolean shouldExit;
    public boolean exited;
    /**
     * Set to 1 in the constructor and to 0 by requestRenderModeWhenDirty. In mode 1 readyToDraw3
     * stays true while a current or pending surface exists, so frames are drawn continuously; in
     * mode 0 a frame needs requestRender or infinityRender.
     */
    public int currentRenderMode;
    // 是否恒定刷帧
    public boolean infinityRender = false;

    /**
     * Created on the GL thread when requestFrameTimeRecord is set, and nulled after the first
     * successful swap, so only the first frame after each request is timed and reported.
     */
    public FirstFrameTimeRecord frameTimeRecord;

    /**
     * A plain static counter read and incremented in the constructor to number thread names.
     */
    public static int threadIdCounter = 0;

    /**
     * Incremented on construction and decremented in requestExitAndWait; in this class its value
     * is only written to logs.
     */
    public static final AtomicInteger threadCount = new AtomicInteger(0);

    /**
     * Passed to the next FirstFrameTimeRecord; set to true on pause.
     */
    public boolean firstFrameReuse;

    /**
     * Creates a new FirstFrameTimeRecord on the GL thread when set.
     */
    public boolean requestFrameTimeRecord;

    /**
     * Sends the reused map first render message after the next successful swap.
     */
    public boolean reuseRenderNotification;

    /**
     * Set to 1 in the constructor; the drawing decisions read currentRenderMode instead.
     */
    public int renderMode;

    public final EglHelper eglHelper = new EglHelper();

    /**
     * Only builds the thread with a render request already pending so the first ready pass draws;
     * the caller still has to start it. controller must be non-null because its map key is read
     * here.
     */
    public GLThread(final MTMapController controller, RenderHost host) {
        // Names threads in creation order, so the first one is mtmap_gl#0 and the next mtmap_gl#1.
        super("mtmap_gl#" + threadIdCounter++);
        this.controller = controller;
        this.host = host;
        this.width = 0;
        this.height = 0;
        this.requestRender = true;
        this.renderMode = 1;
        this.currentRenderMode = 1;
        wantRenderNotification = false;
        final int count = threadCount.addAndGet(1);
        surfaceDestroyAnrFixOn = MapConfig.isSurfaceDestroyAnrFixOn(this.controller.getMapKey());
        logDebug("[lifecycle] GLThread create, glThreadCount=" + count + ", surfaceDestroyAnrFixOn=" + surfaceDestroyAnrFixOn);
    }

    /**
     * Whether the loop returns, throws or is interrupted, the finally block marks the thread
     * exited and notifies, which releases any caller blocked in onPause, onResume or
     * requestExitAndWait.
     */
    @Override
    public final void run() {
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // Goodbye!
        } finally {
            stateLock.threadExiting(this);
            logDebug("[lifecycle] threadExiting");
        }
    }

    /**
     * Joins the hex hash of each element with a trailing comma, so a set of two objects prints
     * like {1a2b,3c4d,}; an empty set prints {} and null prints null.
     */
    public static String describeSet(final Set<Object> set) {
        if (set == null) {
            return "null";
        }

        StringBuilder builder = new StringBuilder("{");
        for (Object object : set) {
            builder.append(hashOf(object)).append(",");
        }
        builder.append("}");
        return builder.toString();
    }

    public static String hashOf(Object object) {
        return object == null ? "null" : Integer.toHexString(object.hashCode());
    }

    /**
     * True only with an EGL context, at least one EGL surface in surfaceMap and readyToDraw3 true.
     */
    public final boolean ableToDraw() {
        final boolean result = eglHelper.surfaceMap.isEmpty();
        final boolean able = haveEglContext && !result && readyToDraw3();
        logDebug("[lifecycle] ableToDraw result=" + able +
                ", mHaveEglContext=" + haveEglContext +
                ", mEglHelper.mSurfaceMap.isEmpty=" + result);
        return able;
    }

    /**
     * Each pass takes stateLock, handles exit, events, pause, context loss, pending destroys and
     * notifications, and then either breaks out with work or waits. After leaving the lock it
     * creates surfaces and the renderer, draws and swaps. The locals sizeChanged,
     * wantRenderNotification and finishDrawingRunnable shadow fields of the same name, so values
     * taken under the lock can be used after it is released.
     */
    public final void guardedRun() throws InterruptedException {
        final EglHelper eglHelper = this.eglHelper;
        try {
            GL10 gl = null;
            haveEglContext = false;
            wantRenderNotification = false;

            // One-shot work flags set under the lock and cleared after the matching work runs
            // outside it.
            boolean createEglSurface = false, createGlInterface = false, createEglContext = false;
            boolean sizeChanged = false, wantRenderNotification = false;
            boolean doRenderNotification = false;

            int w = 0;
            int h = 0;

            // Set when a swap reports EGL_CONTEXT_LOST; the teardown and re-queueing wait for the
            // next pass, because they must happen while holding stateLock.
            boolean lostEglContext = false;
            Runnable event = null;
            Runnable finishDrawingRunnable = null;
            // Limits the swap error report to once per run of this method, however many swaps
            // fail.
            boolean alreadyLogError = false;
            boolean isReuseMapFirstRenderNotification = false;
            while (true) {
                synchronized (stateLock) {

                    // Called each time the loop takes the lock, while still holding it, before any
                    // state is checked.
                    if (host != null) {
                        ((MapRenderHost) host).prepareFrame();
                    }

                    while (true) {
                        // Checked before events and drawing so that exit is never delayed by them;
                        // returning runs the finally block, which destroys the surfaces and then
                        // the context.
                        if (shouldExit) {
                            logDebug("[Inner] glThread exit, mShouldExit=true");
                            return;
                        }

                        // firstFrameReuse is passed to one record and then reset, so only the
                        // first record after a pause is marked as reused.
                        if (requestFrameTimeRecord) {
                            frameTimeRecord = new FirstFrameTimeRecord(firstFrameReuse); // 第一帧数据记录初始化
                            requestFrameTimeRecord = false;
                            firstFrameReuse = false;
                            frameTimeRecord.setToChildThreadTime(System.currentTimeMillis());
                        }

                        // Events take priority over drawing; break leaves the inner loop with
                        // event set, and the event then runs without the lock.
                        if (!eventQueue.isEmpty()) {
                            event = eventQueue.remove(0);
                            break;
                        }

                        // Update the pause state.
                        boolean pausing = false;
                        // pausing is true only on the pass where the thread turns paused, and the
                        // notifyAll here is what wakes onPause.
                        if (paused != requestPaused) {
                            pausing = requestPaused;
                            if (pausing) {
                                logDebug("[Inner] mPaused =" + paused);
                            }
                            paused = requestPaused;
                            stateLock.notifyAll();
                            logDebug("[Inner] update the pause state, and notifyAll, mRequestPaused=" + requestPaused);
                        }

                        // Do we need to give up the EGL context?
                        if (lostEglContext) {
                            final long time = System.currentTimeMillis();
                            // Queue the attached surfaces again, except those being destroyed,
                            // current one last, so the new context gets them back.
                            final HashSet<Object> lostSurfaces = new HashSet<>(eglHelper.surfaceMap.keySet());
                            lostSurfaces.removeAll(eglHelper.surfacesToDestroy);
                            eglHelper.nextSurfacesToCreate.addAll(lostSurfaces);
                            // Removing and re-adding is needed because a LinkedHashSet keeps an
                            // element's first insertion position when the same element is added
                            // again.
                            if (lostSurfaces.contains(eglHelper.currentSurface) && eglHelper.nextSurfacesToCreate.remove(eglHelper.currentSurface)) {
                                eglHelper.nextSurfacesToCreate.add(eglHelper.currentSurface);
                            }
                            this.requestRender = true;
                            // Surfaces are released before the context they were created on.
                            stopEglSurfaceLocked();
                            stopEglContextLocked();
                            lostEglContext = false;
                            logDebug("[Inner] lost the EglContext, destroy EGLSurface and EGLContext, timeCost=" + (System.currentTimeMillis() - time));
                        }

                        // When pausing, release the EGL surface:
                        if (pausing && !eglHelper.surfaceMap.isEmpty()) {
                            final long time = System.currentTimeMillis();
                            stopEglSurfaceLocked();
                            logDebug("[Inner] when pausing, release the EGL surface, timeCost=" + (System.currentTimeMillis() - time));
                        }

                        // Time to release some dropped surfaces
                        if (!eglHelper.surfacesToDestroy.isEmpty()) {
                            final long time = System.currentTimeMillis();
                            for (final Object surface : eglHelper.surfacesToDestroy) {
                                eglHelper.destroySurface(surface);
                            }
                            eglHelper.surfacesToDestroy.clear();
                            stateLock.notifyAll();
                            logDebug("[Inner] destroy EGLSurfaces in the surfacesToDestroy, and notifyAll, timeCost=" + (System.currentTimeMillis() - time));
                        }

                        // First render in current map
                        if (doRenderNotification) {
                            this.wantRenderNotification = false;
                            doRenderNotification = false;
                            renderComplete = true;
                            stateLock.notifyAll();
                            logDebug("[Inner] need to do render notification, and notifyAll");
                        }

                        // Moves the field into a local so the reuse message is sent after the next
                        // successful swap, outside the lock.
                        if (reuseRenderNotification) {
                            reuseRenderNotification = false;
                            isReuseMapFirstRenderNotification = true;

                            logDebug("[Inner] set isReuseMapFirstRenderNotification=true and mReuseMapFirstRenderNotification=false");
                        }

                        if (this.finishDrawingRunnable != null) {
                            finishDrawingRunnable = this.finishDrawingRunnable;
                            this.finishDrawingRunnable = null;
                            logDebug("[Inner] give mFinishDrawingRunnable to finishDrawingRunnable");
                        }

                        // Ready to draw?
                        if (readyToDraw3()) {
                            // If we don't have an EGL context, try to acquire one.
                            if (!haveEglContext) {
                                // On failure it notifies waiters and rethrows. The outer catch
                                // logs and reports the error, and the finally block tears EGL
                                // down, so the thread ends.
                                try {
                                    final long time = System.currentTimeMillis();
                                    eglHelper.startEgl();
                                    logDebug("[Inner] EglHelper is started, timeCost=" + (System.currentTimeMillis() - time));
                                } catch (RuntimeException t) {
                                    stateLock.onEglContextReleased(this);
                                    logError("[Inner] RuntimeException occurs, and notifyAll, exception=" + t.getMessage());
                                    throw t;
                                }

                                haveEglContext = true;
                                createEglContext = true;
                                createGlInterface = true;
                                stateLock.notifyAll();
                                logDebug("[Inner] notifyAll, set mHaveEglContext=true, createEglContext=true, createGlInterface=true");
                            }

                            // Pending surfaces on a live context force a creation pass, which
                            // counts as a size change.
                            if (haveEglContext && !eglHelper.nextSurfacesToCreate.isEmpty()) {
                                createEglSurface = true;
                                sizeChanged = true;
                                logDebug("[Inner] set createEglSurface=true and sizeChanged=true");
                            }

                            // w and h are snapshotted only here, and createSurfaces uses them only
                            // in its log line.
                            if (this.sizeChanged) {
                                sizeChanged = true;
                                w = width;
                                h = height;
                                this.wantRenderNotification = true;
                                if (!eglHelper.nextSurfacesToCreate.isEmpty()) {
                                    createEglSurface = true;
                                }
                                this.sizeChanged = false;
                                logDebug("[Inner] set sizeChanged=false, w=" + w + ", h=" + h +
                                        ", mWantRenderNotification=true, mNextSurfacesToCreate=" + describeSet(eglHelper.nextSurfacesToCreate));
                            }

                            // Breaks out to draw only when there is a surface to draw on or to
                            // create. Moving the pending set into surfacesToCreate under the lock
                            // hands it to createSurfaces, which runs unlocked. Clearing
                            // requestRender here makes one request yield one pass.
                            if (!eglHelper.surfaceMap.isEmpty() || !eglHelper.nextSurfacesToCreate.isEmpty()) {
                                requestRender = false;
                                stateLock.notifyAll();

                                eglHelper.surfacesToCreate.addAll(eglHelper.nextSurfacesToCreate);
                                eglHelper.nextSurfacesToCreate.clear();
                                // Only the local copy is armed here; the field stays true until
                                // the render notification is delivered.
                                if (this.wantRenderNotification) {
                                    wantRenderNotification = true;
                                }
                                break;
                            }

                        } else if (finishDrawingRunnable != null) {
                            final long time = System.currentTimeMillis();
                            LogUtil.warn("[[Inner]] Warning, !readyToDraw() but waiting for draw finished! Early reporting draw finished.");
                            finishDrawingRunnable.run();
                            logDebug("[Inner] run the finishDrawingRunnable, timeCost=" + (System.currentTimeMillis() - time));
                            finishDrawingRunnable = null;
                        }
                        // An interrupt here throws InterruptedException, which the outer catch
                        // logs and reports before the thread ends.
                        stateLock.wait();
                    } // while (true)
                } // synchronized (stateLock)

                // The event runs without the lock, and continue skips drawing so the next pass can
                // take another event.
                if (event != null) {
                    event.run();
                    event = null;
                    continue;
                }

                // Creation runs outside the lock, and its result is not checked. A failed surface
                // simply leaves currentSurface unchanged, and isCurrentSurfaceValid decides below
                // whether a frame can be drawn.
                if (createEglSurface) {
                    final long time = System.currentTimeMillis();
                    eglHelper.createSurfaces(w, h);
                    if (frameTimeRecord != null) {
                        frameTimeRecord.recordEglSurfaceCost(time);
                    }
                    createEglSurface = false;
                    logDebug("[Outer] create EGLSurface, timeCost=" + (System.currentTimeMillis() - time));
                }

                // The GL interface is fetched only after a new context has been made.
                if (createGlInterface) {
                    final long time = System.currentTimeMillis();
                    gl = (GL10) eglHelper.getGl();
                    createGlInterface = false;
                    logDebug("[Outer] create GlInterface, timeCost=" + (System.currentTimeMillis() - time));
                }

                // Runs once per new context, after createSurfaces in the same pass has made the
                // newest created surface current, so the renderer initialises with a bound surface
                // whenever creation succeeded.
                if (createEglContext) {
                    final long time = System.currentTimeMillis();
                    ((MapRenderHost) host).initRenderer();
                    if (frameTimeRecord != null) {
                        frameTimeRecord.recordEglContextCost(time);
                    }
                    createEglContext = false;
                    logDebug("[Outer] create GlInterface, timeCost=" + (System.currentTimeMillis() - time));
                }

                // The local flag is only cleared and logged here; no resize call is made.
                if (sizeChanged) {
                    final long time = System.currentTimeMillis();
                    sizeChanged = false;
                    logDebug("[Outer] sizeChanged: w=" + w + ", h=" + h + ", timeCost=" + (System.currentTimeMillis() - time));
                }

                // This check also binds the current surface to the context. If that fails,
                // requestRender is set so the loop keeps trying rather than waiting for an outside
                // request.
                if (!eglHelper.isCurrentSurfaceValid()) {
                    this.requestRender = true;
                    continue;
                }

                final long renderTime = System.currentTimeMillis();

                //这是渲染引擎
                final boolean drawn = ((MapRenderHost) host).renderFrame(frameTimeRecord);

                LogUtil.debug("[mapsdk_sjw]: (\u65b0\u81ea\u7814) renderExcute");
                if (drawn) {
                    // The finishing runnable runs before the swap, so its waiter is released as
                    // soon as the frame has been rendered.
                    if (finishDrawingRunnable != null) {
                        final long time = System.currentTimeMillis();
                        finishDrawingRunnable.run();
                        finishDrawingRunnable = null;
                        logDebug("[Outer] frame valid, and run finishDrawingRunnable, timeCost=" + (System.currentTimeMillis() - time));
                    }
                    final long swapBufferTime = System.currentTimeMillis();
                    int swapError = eglHelper.swapBuffers();
                    if (frameTimeRecord != null) {
                        frameTimeRecord.recordEglSwapCost(swapBufferTime);
                    }
                    switch (swapError) {
                        case EGL10.EGL_SUCCESS:
                            // Two first-frame paths. A reused map sends message 1000 with the
                            // record attached. Otherwise, when a record exists, the record is
                            // reported and message 1001 is sent. Both carry the surface in a
                            // WeakReference, so the queued message does not hold it strongly.
                            if (isReuseMapFirstRenderNotification) {
                                Message msg = Message.obtain();
                                if (frameTimeRecord != null) {
                                    frameTimeRecord.attachToMessage(msg);
                                }
                                msg.what = 1000;
                                msg.obj = new WeakReference<>(eglHelper.currentSurface);
                                controller.getMainHandler().sendMessage(msg);
                                isReuseMapFirstRenderNotification = false;
                            } else if (frameTimeRecord != null && controller != null) {
                                frameTimeRecord.setOnResumeStartTime(controller.getMapView().getOnResumeTime());
                                frameTimeRecord.calculateTotalConsumeTime();
                                frameTimeRecord.report(controller.getMapContext(), controller.getMapView().getRenderType(), controller.isReusedMode(),
                                        controller.isCurrentReusedMap(), controller.getMapView().getPlatform(),
                                        controller.getMapKey(), controller.getReuseCount());
                                controller.getMapView().onFirstFrameRendered();
                                Message msg = Message.obtain();
                                msg.what = 1001;
                                msg.obj = new WeakReference<>(eglHelper.currentSurface);
                                controller.getMainHandler().sendMessage(msg);
                            }

                            if (this.controller != null) {
                                this.controller.reportFirstFrameTime();
                            }

                            // Clearing the record stops later frames from being timed or reported
                            // until a new record is requested.
                            frameTimeRecord = null;
                            break;

                        case EGL11.EGL_CONTEXT_LOST:
                            lostEglContext = true;
                            logError("[Outer] swap error, code=EGL_CONTEXT_LOST");
                            break;

                        // The surface is destroyed and cleared under the lock because surfaceMap
                        // is shared. With currentSurface null, the next isCurrentSurfaceValid
                        // fails and a redraw is requested.
                        default:
                            eglHelper.logSwapError(swapError);
                            logError("[Outer] swap error, code=" + EglErrorNames.toErrorName(swapError));

                            synchronized (stateLock) {
                                final long time = System.currentTimeMillis();
                                eglHelper.destroySurface(eglHelper.currentSurface);
                                eglHelper.currentSurface = null;
                                stateLock.notifyAll();
                                final long time2 = System.currentTimeMillis();
                                logError("[Outer] destroy mCurrentSurface, and notifyAll, timeCost=" + (time2 - time));
                            }
                            break;
                    }

                    // The report goes out once per run, but each failing swap still adds its code
                    // to the record while a record exists.
                    if (swapError != EGL10.EGL_SUCCESS) {
                        if (!alreadyLogError) {
                            ReportManager.report(Log.ERROR, controller.getMapContext(),
                                    23, controller.getMapKey(),
                                    "guardedRun", 3004,
                                    String.format(Locale.getDefault(), "swapError=%x", swapError));
                            alreadyLogError = true;
                        }
                        if (frameTimeRecord != null) {
                            frameTimeRecord.addEglSwapErrorCode(swapError);
                        }
                    }

                    // Arms doRenderNotification so that the next locked pass sets renderComplete.
                    if (wantRenderNotification) {
                        doRenderNotification = true;
                        wantRenderNotification = false;
                        logDebug("[Outer] set doRenderNotification=true and wantRenderNotification=false");
                    }
                } else {
                    if (frameTimeRecord != null) {
                        frameTimeRecord.incrementInvalidFrameCount();
                    }
                }
            }
        } catch (Exception e) {
            String msg = "[GLThread] guardedRun: exception " + e.getMessage();
            logError(msg);
            ReportManager.report(Log.ERROR, controller.getMapContext(),
                    3, controller.getMapKey(),
                    "guardedRun", 3102, msg);
            TextUtils.isEmpty("mtLite");
        } finally {
            // The lock is taken because both stop methods call notifyAll and touch state shared
            // with other threads.
            synchronized (stateLock) {
                stopEglSurfaceLocked();
                stopEglContextLocked();
                logDebug("[lifecycle] stopEglSurfaceLocked and stopEglContextLocked");
            }
        }
    }

    /**
     * Requests the pause and waits until the GL thread is paused or has exited.
     */
    public final void onPause() {
        // Also sets firstFrameReuse, so the next frame record is marked as reused. Returns once
        // the GL thread has applied the pause or has exited.
        logDebug("[lifecycle] onPause");
        synchronized (stateLock) {
            final long time = System.currentTimeMillis();
            requestPaused = true;
            firstFrameReuse = true;
            stateLock.notifyAll();
            logDebug("[lifecycle] onPause, set mRequestPaused=true, and notifyAll");
            while (!exited && !paused) {
                logDebug("[lifecycle] onPause waiting");
                try {
                    stateLock.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    logDebug("[lifecycle] onPause, waiting exception=" + ex.getMessage());
                }
            }
            logDebug("[lifecycle] onPause finished, timeCost=" + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Requests the resume and waits while the thread is still paused and the render is not complete.
     */
    public final void onResume(final int size, final boolean renderNotification) {
        logDebug("[lifecycle] onResume");
        synchronized (stateLock) {
            long time = System.currentTimeMillis();
            requestPaused = false;
            requestRender = true;
            renderComplete = false;

            if (size == 0 && renderNotification) {
                wantRenderNotification = true;
            }

            stateLock.notifyAll();

            logDebug("[lifecycle] onResume set mRequestPaused=false, mRequestRender=true, mRenderComplete=false, mWantRenderNotification="
                    + wantRenderNotification + ", and notifyAll");

            while (!exited && paused && !renderComplete) {
                try {
                    logDebug("[lifecycle] onResume waiting");
                    stateLock.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    logDebug("[lifecycle] onResume, waiting exception=" + ex.getMessage());
                }
            }
            logDebug("[lifecycle] onResume finished, timeCost=" + (System.currentTimeMillis() - time));
        }
    }

    public final void onStart() {
        logDebug(("[lifecycle] onStart"));
    }

    public final void onStop() {
        logDebug(("[lifecycle] onStop"));
    }


    /**
     * The loop calls this while holding stateLock. Worked case: width 1080 and height 0 gives
     * false whatever else is set. In mode 1 with a current surface it stays true, so frames keep
     * coming; in mode 0 it needs requestRender or infinityRender.
     */
    public final boolean readyToDraw3() {
        if (paused) {
            LogUtil.debug("[GLThread] readyToDraw() tobe false");
        }
        return !paused
                && width > 0
                && height > 0
                && (infinityRender
                || requestRender
                || (currentRenderMode == 1 &&
                (!eglHelper.nextSurfacesToCreate.isEmpty() || eglHelper.currentSurface != null)));
    }

    public final void logError(String msg) {
        LogUtil.error("[GLThread](" + (getName()) + ")" +
                ", content=" + msg);
    }

    public final void logDebug(String msg) {
        LogUtil.debug("[GLThread](" + (getName()) + ")" +
                ", content=" + msg);
    }

    /**
     * Tells the render listener before taking the lock, then sets shouldExit and waits for exited.
     * The final join of up to 200 ms lets the thread finish the rest of run after threadExiting
     * has marked it exited.
     */
    public final void requestExitAndWait() {
        final long time = System.currentTimeMillis();
        final int count = threadCount.decrementAndGet();
        logDebug("[lifecycle] requestExitAndWait, glThreadCount=" + count);
        ((MapRenderHost) host).renderer.renderListener.onRenderThreadStop();
        synchronized (stateLock) {
            shouldExit = true;
            stateLock.notifyAll();
            logDebug("[lifecycle] requestExitAndWait, set mShouldExit=true, and notifyAll");
            while (!exited) {
                try {
                    logDebug("[lifecycle] requestExitAndWait waiting");
                    stateLock.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    logDebug("[lifecycle] requestExitAndWait, waiting exception=" + ex.getMessage());
                }
            }
        }
        try {
            join(200);
        } catch (InterruptedException e) {
        }
        logDebug("[lifecycle] requestExitAndWait finished, timeCost="
                + (System.currentTimeMillis() - time));
    }

    /**
     * No notifyAll is issued, so a waiting loop sees the new value only when something else wakes
     * it.
     */
    public final void setInfinityRender(final boolean render) {
        synchronized (stateLock) {
            if (render) {
                LogUtil.debug("[mapsdk_sjw]: (\u65b0\u81ea\u7814) start infinity render");
            } else {
                LogUtil.debug("[mapsdk_sjw]: (\u65b0\u81ea\u7814) stop infinity render");
            }
            infinityRender = render;
        }
    }

    /**
     * The notify makes the loop re-evaluate readyToDraw3 under the new mode at once.
     */
    public final void requestRenderModeWhenDirty() {
        synchronized (stateLock) {
            currentRenderMode = 0;
            stateLock.notifyAll();
            logDebug("[GLThread] set renderMode=0, and notifyAll");
        }
    }

    /*
      This function must be called while holding the mGLThreadManager lock
     */
    public final void stopEglContextLocked() {
        if (haveEglContext) {
            logDebug("[GLThread] stopEglContextLocked, set mHaveEglContext = false");
            final EglHelper helper = this.eglHelper;
            final EGLContext context = helper.eglContext;
            if (context != null) {
                helper.egl.eglDestroyContext(helper.eglDisplay, context);
                helper.eglContext = null;
                helper.logDebug("[GLThread] eglHelper finish, set mEglContext=null");
            }

            final EGLDisplay display = helper.eglDisplay;
            if (display != null) {
                helper.egl.eglTerminate(display);
                helper.eglDisplay = null;
                helper.logDebug("[GLThread] eglHelper finish, set mEglDisplay=null");
            }
            haveEglContext = false;
            stateLock.notifyAll();
            logDebug("[GLThreadManager] releaseEglContextLocked notifyAll");
        }
    }

    /*
      This function must be called while holding the mGLThreadManager lock
     */
    public final void stopEglSurfaceLocked() {
        if (!eglHelper.surfaceMap.isEmpty()) {
            final long now = System.currentTimeMillis();
            final EglHelper helper = this.eglHelper;
            helper.logDebug("[EglHelper] destroySurface, set mCurrentSurface = null, , mSurfaceMap.keySet="
                    + describeSet(helper.surfaceMap.keySet()));
            for (Object surface : new HashSet<>(helper.surfaceMap.keySet())) {
                helper.destroySurface(surface);
            }
            helper.currentSurface = null;
            logDebug("[GLThread] stopEglSurfaceLocked, destroy mSurfaceMap, " +
                    "timeCost=" + (System.currentTimeMillis() - now) +
                    ", mEglHelper.mSurfaceMap.keySet()=" + describeSet(eglHelper.surfaceMap.keySet()));
        }
    }

    /**
     * EGL 相关操作的封装类
     */
    public static final class EglHelper {

        public EGL10 egl;

        // EGL版本、 DISPLAY 检索和初始化
        public EGLDisplay eglDisplay;

        // 一个EGL版本可以配出多个EGL Config，根据需求，需要选择合适config值。 EGLConfig是一个接口用来告诉本地的Window系统详细的典型的表面配置的规范
        public EGLConfig eglConfig;

        // 上下文切换, 创建EGLSurface
        public EGLContext eglContext;

        // 绘图的Surface, 这里是指原生的Surface
        public Object currentSurface;

        /**
         * Set when a surface is created and cleared by the next successful swap.
         */
        public boolean hasSurface;

        /**
         * An attribute list holding only the terminator, so window surfaces get default
         * attributes.
         */
        public final int[] attribs = new int[]{EGL10.EGL_NONE};

        /**
         * Maps each native surface object to its EGL surface; the key is the object passed to
         * eglCreateWindowSurface.
         */
        public final HashMap<Object, EglSurfaceHolder> surfaceMap = new HashMap<>();

        /**
         * Insertion-ordered surfaces waiting until the loop has a context and is ready to draw.
         */
        public final LinkedHashSet<Object> nextSurfacesToCreate = new LinkedHashSet<>();

        /**
         * The batch handed from the locked pass to createSurfaces, which clears it when done.
         */
        public final LinkedHashSet<Object> surfacesToCreate = new LinkedHashSet<>();

        /**
         * Surfaces the loop destroys, under the lock, on its next pass.
         */
        public final LinkedHashSet<Object> surfacesToDestroy = new LinkedHashSet<>();

        /**
         * Makes the current surface current on the EGL context; false if it is missing or that fails.
         */
        public final boolean isCurrentSurfaceValid() {
            final Object surface = currentSurface;
            if (surface == null) {
                logDebug("[EglHelper] current surface invalidate with null mCurrentSurface");
            } else {
                final EglSurfaceHolder eglSurfaceHolder = surfaceMap.get(surface);
                if (eglSurfaceHolder == null) {
                    logDebug("[EglHelper] current surface invalidate with null eglSurfaceHolder");
                } else {
                    final EGLSurface eglSurface = eglSurfaceHolder.eglSurface;
                    if (egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                        return true;
                    }
                    logDebug("[EglHelper] current surface invalidate with eglMakeCurrent failed");
                }
            }
            return false;
        }

        /**
         * For example, operation eglSwapBuffers yields "MTMap GLThread eglSwapBuffers failed: "
         * followed by the name EglErrorNames gives the code.
         */
        public final String buildEglErrorMessage(String operation, int error) {
            return "MTMap GLThread " + operation + " failed: " + EglErrorNames.toErrorName(error);
        }

        public final void logSwapError(int error) {
            LogUtil.log(Log.WARN, '[' +
                    "GLThread" + "] " +
                    buildEglErrorMessage("eglSwapBuffers", error));
        }

        public final void logError(String msg) {
            LogUtil.error("[GLThread]" + ", content=" + msg);
        }

        public final void logDebug(String msg) {
            LogUtil.debug("[GLThread]" + ", content=" + msg);
        }

        /**
         * Gets the default display, initialises it and picks a config, then asks for an ES 3
         * context and falls back to ES 2. Every unrecoverable step throws RuntimeException, which
         * ends the GL thread.
         */
        public final void startEgl() {
            logDebug("[EglHelper] start");
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                logError("[EglHelper] eglGetDisplay fail, mEglDisplay=EGL10.EGL_NO_DISPLAY");
                throw new RuntimeException("MTMAP GLThread eglGetDisplay failed");
            }

            int[] version = new int[2];
            if (!egl.eglInitialize(eglDisplay, version)) {
                logError("[EglHelper] eglInitialize fail");
                throw new RuntimeException("MTMAP GLThread eglInitialize failed");
            }

            EglConfigChooser configChooser = new EglConfigChooser();
            eglConfig = configChooser.chooseConfig(egl, eglDisplay);

            // 创建渲染的上下文，需要指定 OpenGL 的版本，Android 上一般支持 OpenGL 2.0 或者 OpenGL 3.0，
            int[] contextAttrs = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                EGL10.EGL_NONE
            };

            // Exceptions from creating the ES 3 context count as failure, so that the ES 2
            // fallback still runs.
            try {
                final long time = System.currentTimeMillis();
                eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
                logDebug("[EglHelper] egl create context, timeCost=" + (System.currentTimeMillis() - time));
            } catch (Exception e) {
                logError("[EglHelper] \u4f7f\u7528 OpenGL 3.0 \u521b\u5efa openGL Context \u5931\u8d25\uff1a" + e.getLocalizedMessage());
                eglContext = null;
            }

            boolean createWithGL2 = false;
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                // Overwrites the version value that follows EGL_CONTEXT_CLIENT_VERSION, turning
                // the same list into a request for ES 2.
                contextAttrs[1] = 2;
                eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
                createWithGL2 = true;
                logDebug("[EglHelper] \u5f53\u524d\u4f7f\u7528\u7684 OpenGL \u7248\u672c\u662f 2.0\uff0c" +
                        "\u5f53\u524d\u8bbe\u5907\u652f\u6301\u7684 OpenGL \u7248\u672c\u662f\uff1a" + MathUtils.getGlEsVersion2());
            }

            // Both attempts failed; the message carries the current eglGetError code.
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                eglContext = null;
                String msg = buildEglErrorMessage("createContext", egl.eglGetError());
                throw new RuntimeException(msg);
            }

            if (createWithGL2) {
                final ExecutorService executor = ExecutorHolder.executor;
            }
            logDebug("[EglHelper] start finished");
        }

        /**
         * Returns an EGL error code instead of throwing. A missing entry clears currentSurface and
         * reports EGL_BAD_SURFACE, as does an entry holding no valid surface; a failed swap
         * returns eglGetError.
         */
        public final int swapBuffers() {
            final EglSurfaceHolder eglSurfaceHolder = surfaceMap.get(currentSurface);
            if (eglSurfaceHolder == null) {
                currentSurface = null;
                return EGL10.EGL_BAD_SURFACE;
            }
            final EGLSurface eglSurface = eglSurfaceHolder.eglSurface;
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                return EGL10.EGL_BAD_SURFACE;
            }
            if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                return egl.eglGetError();
            }

            if (hasSurface) {
                hasSurface = false;
            }

            return EGL10.EGL_SUCCESS;
        }

        /**
         * create egl surface for android.view.Surface, if failed then fail
         */
        public final boolean createSurfaces(final int w, final int h) {
            logDebug("[EglHelper] createSurface mSurfacesToCreate=" + describeSet(surfacesToCreate));
            if (surfacesToCreate.isEmpty()) {
                return false;
            }
            boolean success = false;
            for (Object surface : surfacesToCreate) {
                // These checks throw inside the loop, which ends the GL thread through the outer
                // catch in guardedRun.
                if (egl == null) {
                    logError("[EglHelper] egl not initialized");
                    throw new RuntimeException("MTMAP GLThread egl not initialized");
                }

                if (eglDisplay == null) {
                    logError("[EglHelper] eglDisplay not initialized");
                    throw new RuntimeException("MTMAP GLThread eglDisplay not initialized");
                }

                if (eglConfig == null) {
                    logError("[EglHelper] mEglConfig not initialized");
                    throw new RuntimeException("MTMAP GLThread mEglConfig not initialized");
                }

                final EglSurfaceHolder eglSurfaceHolder = surfaceMap.get(surface);
                // Re-creating a surface that already has an entry releases the old EGL surface
                // first; destroySurface also unbinds the context.
                if (eglSurfaceHolder != null) {
                    final EGLSurface eglSurface = eglSurfaceHolder.eglSurface;
                    if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                        destroySurface(surface);
                    }
                }

                EGLSurface eglSurface = null;
                boolean createFailed = false;
                try {
                    // A null key skips creation and falls through to the invalid-surface branch.
                    if (surface != null) {
                        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, attribs);
                    }
                } catch (Exception e) {
                    LogUtil.error("[EglHelper] eglCreateWindowSurface failed, message=" + e.getMessage() + ", eglError=" + egl.eglGetError());
                    logError("[EglHelper] eglCreateWindowSurface failed, exception is " + Log.getStackTraceString(e)
                            + ", eglError=" + egl.eglGetError());
                    createFailed = true;
                }

                if (createFailed) {
                    success = false;
                } else if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                    final int error = egl.eglGetError();
                    if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                        LogUtil.log(Log.ERROR, "[EglHelper] createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                    }
                    logError("[EglHelper] eglSurface is invalid, error=" + error);
                    success = false;
                } else if (egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    logDebug("[EglHelper] createSurface success" +
                            ", surface hashCode=" + hashOf(surface) +
                            ", width=" + w + ", height=" + h + ", eglSurface=" + eglSurface);

                    surfaceMap.put(surface, new EglSurfaceHolder(eglSurface));
                    success = true;
                    hasSurface = true;
                } else {
                    logError("[EglHelper] eglMakeCurrent failed, error=" + egl.eglGetError());
                    success = false;
                }
                if (success) {
                    currentSurface = surface;
                }
                logDebug("[EglHelper] createSurface, surface hashCode=" + hashOf(surface) + ", result=" + success);
            }

            // Cleared even when some surfaces failed, so a failure is not retried unless that
            // surface is queued again.
            surfacesToCreate.clear();
            logDebug("[EglHelper] createSurface finished");
            return success;
        }

        /**
         * Returns early, keeping the map entry, when there is no holder or the holder's surface is
         * invalid. Otherwise the entry is removed even if eglDestroySurface reports failure.
         */
        public final void destroySurface(final Object surface) {
            final String hashCode = hashOf(surface);
            final EglSurfaceHolder eglSurfaceHolder = surfaceMap.get(surface);
            if (eglSurfaceHolder == null) {
                logError("[EglHelper] destroySurface fail, eglSurfaceHolder == null" +
                        ", surface hashCode=" + hashCode);
                return;
            }

            final EGLSurface eglSurface = eglSurfaceHolder.eglSurface;
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                logError("[EglHelper] destroySurface fail, eglSurface == null or eglSurface == EGL10.EGL_NO_SURFACE" +
                        ", surface hashCode=" + hashCode);
                return;
            }

            // Unbinding first leaves nothing current after any destroy, so the next
            // isCurrentSurfaceValid has to bind the current surface again.
            egl.eglMakeCurrent(eglDisplay,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            if (!egl.eglDestroySurface(eglDisplay, eglSurface)) {
                logDebug("[EglHelper] could not destroy egl surface, surface hashCode=" + hashCode);
            }
            logDebug("[EglHelper] destroySurface with surface hashCode=" + hashCode);
            surfaceMap.remove(surface);
        }

        /**
         * Valid only after startEgl has set eglContext.
         */
        public final GL getGl() {
            return eglContext.getGL();
        }
    } // EGLHelper

    /**
     * An immutable wrapper around one EGL surface, stored in surfaceMap.
     */
    public static final class EglSurfaceHolder {

        public final EGLSurface eglSurface;

        public EglSurfaceHolder(EGLSurface eglSurface) {
            this.eglSurface = eglSurface;
        }

    }

    /**
     * Used as the monitor for all GLThread state as well as a holder of two helpers.
     */
    public static final class GLThreadManager {
        /**
         * Not synchronized, so the caller must already hold this monitor; guardedRun calls it
         * inside synchronized (stateLock).
         */
        public final void onEglContextReleased(final GLThread thread) {
            notifyAll();
            thread.logDebug("[GLThreadManager] releaseEglContextLocked notifyAll");
        }

        /**
         * Synchronized, so it can be called from run's finally without holding the lock; setting
         * exited here ends every blocking lifecycle wait.
         */
        public final synchronized void threadExiting(final GLThread thread) {
            thread.exited = true;
            notifyAll();

            thread.logDebug("[GLThreadManager] threadExiting set mExited=true, and notifyAll");
        }
    }
}
