/*
 * Counts started activities to switch the network layer between foreground and background mode.
 * Only the start and stop callbacks change the count. When the count rises to one or falls to
 * zero, and NVConfig enables auto background mode, the tracker calls
 * NVGlobal.setBackgroundModeInner. The other callbacks do nothing.
 */
package com.dianping.nvnetwork;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 处理隧道前后台事件时，需要用到前后台状态.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The number of started activities
     */
    public int startedActivityCount;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // NOOP
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // A zero or negative count is reset to 1 for this start, so unbalanced stops cannot leave
        // the app stuck in background mode.
        if (startedActivityCount < 1) {
            startedActivityCount = 1;
        } else {
            startedActivityCount++;
        }

        if (startedActivityCount == 1 && NVConfig.getInstance().autoBackgroundMode) {
            NVGlobal.setBackgroundModeInner(false);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // NOOP
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // NOOP
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // A stop with the count at zero or below resets it to zero instead of going negative; from
        // 1, the decrement reaches 0 and background mode is turned on.
        if (startedActivityCount < 1) {
            startedActivityCount = 0;
        } else {
            startedActivityCount--;
        }

        if (startedActivityCount == 0 && NVConfig.getInstance().autoBackgroundMode) {
            NVGlobal.setBackgroundModeInner(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // NOOP
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // NOOP
    }

}
