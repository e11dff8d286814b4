package com.meituan.metrics.lifecycle;

import android.app.Activity;

/** Stand-in for the metrics SDK: told by ForegroundTracker of each activity's lifecycle step. */
public interface ActivityLifecycleListener {
    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
