/*
 * Runs a self-reposting Choreographer frame loop while the app is in the foreground, and passes
 * each frame's timestamp to registered listeners. The singleton fetches the Choreographer on the
 * main thread, then marks itself ready and subscribes to AppBus foreground and background events.
 * onForeground turns the loop on and posts the first callback. Each doFrame records the time in
 * the static frameTimeNanos, notifies listeners, and reposts only while enabled and ready, so
 * onBackground stops the loop after the next frame.
 */
package com.meituan.metrics;

import android.view.Choreographer;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.MainThreadRunner;
import com.meituan.android.common.metricx.utils.MetricsLog;

import java.util.concurrent.CopyOnWriteArrayList;

public final class FrameCallbackManager implements Choreographer.FrameCallback, AppBus.PostUiBackgroundListener,
        AppBus.PostUiForegroundListener {
    public static volatile FrameCallbackManager instance;

    /**
     * Copy-on-write, so listeners can be added from any thread while doFrame iterates over a
     * snapshot.
     */
    public CopyOnWriteArrayList<FrameListener> listeners = new CopyOnWriteArrayList<>();
    public Choreographer choreographer;

    public boolean ready = false;
    public boolean enabled;

    /**
     * Timestamp of the latest frame; volatile so other threads read the newest value.
     */
    public static volatile long frameTimeNanos;

    public static FrameCallbackManager getInstance() {
        if (FrameCallbackManager.instance == null) {
            synchronized (FrameCallbackManager.class) {
                if (FrameCallbackManager.instance == null) {
                    FrameCallbackManager.instance = new FrameCallbackManager();
                }
            }
        }
        return FrameCallbackManager.instance;
    }

    private FrameCallbackManager() {
        // Choreographer.getInstance is tied to the calling thread's Looper, so it is fetched on
        // the main thread. The constructor itself posts no frame callback; the loop starts from
        // onForeground.
        MainThreadRunner.InstanceHolder.INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    choreographer = Choreographer.getInstance();
                } catch (Throwable e) {
                    MetricsLog.debugThrowable("Metricx", "MetricsFrameCallbackManager <init> failed, return!", e);

                }

                // If fetching failed, ready stays false and no AppBus listeners are registered, so
                // the loop never starts.
                if (choreographer == null) {
                    return;
                }
                ready = true;
                enabled = AppBus.foreground;
                AppBus.AppBusHolder.instance.addBackgroundListener(FrameCallbackManager.this, true);
                AppBus.AppBusHolder.instance.addForegroundListener(FrameCallbackManager.this, true);
            }
        });
    }

    @Override
    public void onForeground() {
        enabled = true;
        if (ready) {
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void onBackground() {
        enabled = false;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        FrameCallbackManager.frameTimeNanos = frameTimeNanos;
        for (FrameListener frameListener : listeners) {
            frameListener.doFrame(frameTimeNanos);
        }
        // Each frame posts at most one follow-up callback; once enabled is false, no further
        // callback is posted and the loop ends.
        if (enabled && ready) {
            choreographer.postFrameCallback(this);
        }
    }

    public void addFrameListener(FrameListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public interface FrameListener {
        void doFrame(long frameTimeNanos);
    }
}
