/**
 * Stand-in for the maker's Aurora launch framework: activity lifecycle callbacks that report the
 * app going to the foreground and background, and keep the current activity in {@link #a_4}.
 */
package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class a implements Application.ActivityLifecycleCallbacks {
    /** The activity created or resumed last, null once it is destroyed. */
    public static volatile Activity a_4;

    private int startedCount;

    public void onForeground() {
    }

    public void onBackground() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        a_4 = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        a_4 = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (a_4 == activity) {
            a_4 = null;
        }
    }
}
