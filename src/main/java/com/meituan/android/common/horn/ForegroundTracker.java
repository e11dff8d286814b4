/*
 * Counts started activities minus stopped ones, so it can tell when the app has something on
 * screen. It sets the HornManager's started flag when the count rises to one and clears it when
 * the count falls back to zero. The listener must be a HornManager or the cast fails.
 */
package com.meituan.android.common.horn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.horn.extra.lifecycle.LifecycleListener;
import com.meituan.android.common.horn2.HornManager;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Changed only by the start and stop callbacks, which the framework delivers in pairs for each
     * activity.
     */
    public int activityCount;
    public final LifecycleListener lifecycleListener;

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int i = this.activityCount - 1;
        this.activityCount = i;
        // Zero means the last started activity has stopped, so the app no longer has any activity
        // in the started state.
        if (i == 0) {
            ((HornManager) this.lifecycleListener).started = false;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public ForegroundTracker(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        int i = this.activityCount + 1;
        this.activityCount = i;
        // The first start (0 to 1) sets lifecycleFlag to true.
        if (i == 1) {
            ((HornManager) this.lifecycleListener).started = true;
        }
    }
}
