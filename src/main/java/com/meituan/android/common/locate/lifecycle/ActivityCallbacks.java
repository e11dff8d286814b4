/*
 * Turns Activity start and stop callbacks into app-level foreground and background transitions on
 * the LocateBus it is built with. Each start increments the bus's activityCount and each stop
 * decrements it. Only a start that takes the count to 1, or a stop that takes it to 0 or below,
 * counts as a transition. On a transition it sets the static inForeground flag, runs the UI-side
 * handlers inline on the callback thread, then queues the matching async task on the bus's
 * single-thread executor. The other lifecycle callbacks do nothing.
 */
package com.meituan.android.common.locate.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.locate.platform.logs.LocateLogger;

import java.util.Iterator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Activity 生命周期监听：在 started/stopped 时驱动前后台事件流转。
 * <p>
 * 通过维护 activityCount 实现应用级前后台判定；
 * inForeground 为全局标志，LocateBus 据此决定事件分发路径。
 */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public ActivityCallbacks(LocateBus owner) {
        bus = owner;
    }

    public final LocateBus bus;

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(
            @NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // Example: starting A takes the count to 1 and fires the foreground path; starting B over
        // it takes the count to 2 and fires nothing.
        int cnt = ++bus.activityCount;
        if (cnt == 1) { //由后台变为前台
            // The flag is set before any handler runs, so a handler that calls dispatchEvent
            // already sees the app as foreground.
            LocateBus.inForeground = true;
            Iterator<LocateBus.ForegroundHandler> it = bus.uiForegroundHandlers.iterator();
            while (it.hasNext()) {
                try {
                    it.next().onForeground();
                } catch (Throwable th) {
                    // A failing handler is logged and skipped, so the remaining handlers are still
                    // notified.
                    LocateLogger.log("LocateBus notifyUIForeground failed: " + th.getMessage(), 2);
                }
            }
            // Async foreground handlers run later on the executor, after every UI handler above
            // has returned.
            bus.executor.execute(new NotifyAsyncForegroundTask(bus));
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        int cnt = --bus.activityCount;
        if (cnt <= 0) { // 由前台变为后台
            // Clamping to zero stops a stop that has no matching start from driving the count
            // negative, which would delay the next foreground transition.
            bus.activityCount = 0;
            LocateBus.inForeground = false;
            Iterator<LocateBus.BusHandler> it = bus.postUiBgHandlers.iterator();
            while (it.hasNext()) {
                try {
                    it.next().onEvent();
                } catch (final Throwable th) {
                    LocateLogger.log("LocateBus notifyPostUIBg failed: "
                            + th.getMessage(),
                            2);
                }
            }
            // Async background handlers run on the executor only after the UI background handlers
            // above.
            bus.executor.execute(new NotifyPostAsyncBgTask(bus));
        }
    }
}
