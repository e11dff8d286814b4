/*
 * Fans activity resumes out to the two response-lag listeners and clears their pending state when
 * the app goes to background. The lazily created singleton registers both listeners in its
 * constructor. Only when at least one of them reports enabled at that moment does it create a
 * RespondTouchTracker and subscribe to lifecycle and background events; otherwise monitor stays
 * null and nothing is registered. On each resume, enabled listeners receive the activity and its
 * hash code, and the tracker's touch callback is attached to that activity.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.lifecycle.ActivityLifecycleListener;
import com.meituan.metrics.lifecycle.ForegroundTracker;
import com.meituan.metrics.window.callback.TouchCallbackManager;

import java.util.ArrayList;

public final class RespondLaggyDispatcher implements ActivityLifecycleListener, AppBus.PostUiBackgroundListener {

    public final ArrayList<RespondLaggyListener> listeners = new ArrayList<>();
    @Nullable
    public final RespondTouchTracker monitor;

    public static volatile RespondLaggyDispatcher instance;

    private RespondLaggyDispatcher() {
        listeners.add(RespondLaggyManager.getInstance());
        listeners.add(ResponseDelayMonitor.INSTANCE);

        if (isAnyEnabled()) {
            monitor = new RespondTouchTracker();
            ForegroundTracker.getInstance().addListener(this);
            AppBus.AppBusHolder.instance.addBackgroundListener(this, false);
        } else {
            monitor = null;
        }
    }

    public static RespondLaggyDispatcher getInstance() {
        if (instance == null) {
            synchronized (RespondLaggyDispatcher.class) {
                if (instance == null) {
                    instance = new RespondLaggyDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * ORs every listener's isEnable without short-circuiting, so each listener is asked even after
     * one returns true.
     */
    public final boolean isAnyEnabled() {
        boolean isAnyEnable = false;
        for (RespondLaggyListener listener : listeners) {
            isAnyEnable |= listener.isEnable();
        }
        return isAnyEnable;
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null || !isAnyEnabled()) {
            return;
        }
        // The activity's hashCode is the page key the listeners share, e.g. the key of
        // RespondLaggyManager's pageModels map.
        int hashcode = activity.hashCode();
        for (RespondLaggyListener listener : listeners) {
            if (listener.isEnable()) {
                listener.onPageResumed(activity, hashcode);
            }
        }
        if (monitor != null) {
            TouchCallbackManager.getInstance().addListener(activity, monitor.touchCallback);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onBackground() {
        // The pending page is flushed first, then the delay monitor's three record collections are
        // emptied, so no measurement carries into the next foreground session.
        RespondLaggyManager.getInstance().reportPendingPage();
        ResponseDelayMonitor delayMonitor = ResponseDelayMonitor.INSTANCE;
        delayMonitor.responseRecords.clear();
        delayMonitor.pendingRecords.clear();
        delayMonitor.stashedRecords.clear();
    }
}
