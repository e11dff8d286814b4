/**
 * Stand-in for the maker's metrics SDK lifecycle tracker: counts started activities for the app
 * bus, tells it when the app comes to the foreground (first start) or goes to the background
 * (last stop), keeps the current activity, and hands every event on to the bus's callbacks.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final AppBus appBus;

    public ActivityLifecycleTracker(AppBus appBus) {
        this.appBus = appBus;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks callback : appBus.lifecycleCallbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        appBus.activityCount++;
        if (appBus.activityCount == 1 && !AppBus.foreground) {
            AppBus.foreground = true;
            for (AppBus.ForegroundListener listener : appBus.postUiForegroundListeners) {
                try {
                    listener.onForeground();
                } catch (Throwable ignored) {
                }
            }
            appBus.executor.execute(new AsyncForegroundNotifier(appBus));
        }
        for (Application.ActivityLifecycleCallbacks callback : appBus.lifecycleCallbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (appBus.currentActivity != activity) {
            appBus.previousActivity = appBus.currentActivity;
            appBus.currentActivity = activity;
        }
        AppBus.lastPageName = activity.getClass().getName();
        for (Application.ActivityLifecycleCallbacks callback : appBus.lifecycleCallbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : appBus.lifecycleCallbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (appBus.activityCount > 0) {
            appBus.activityCount--;
        }
        for (Application.ActivityLifecycleCallbacks callback : appBus.lifecycleCallbacks) {
            callback.onActivityStopped(activity);
        }
        if (appBus.activityCount == 0 && AppBus.foreground) {
            appBus.firstLaunch = false;
            AppBus.notifyBackground(appBus);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : appBus.lifecycleCallbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (appBus.currentActivity == activity) {
            appBus.currentActivity = null;
        }
        for (Application.ActivityLifecycleCallbacks callback : appBus.lifecycleCallbacks) {
            callback.onActivityDestroyed(activity);
        }
    }
}
