/*
 * Forwards app foreground and background switches to PushManager's serial executor. Background
 * posts a PushStartRunnable and foreground posts a PushStopRunnable, and each handler creates the
 * executor first if it is missing.
 */
package com.meituan.mark.ability.push;

import com.meituan.android.aurora.ActivitySwitchCallbacks;

public final class PushActivityCallbacks extends ActivitySwitchCallbacks {
    @Override
    public void onForeground() {
        PushManager pushManager = PushManager.getInstance(PushManager.application);
        // Foreground switches are forwarded only after PushManager has set ready; background
        // switches skip this check.
        if (pushManager.ready) {
            if (pushManager.executor == null) {
                pushManager.initExecutor();
            }
            if (pushManager.executor != null) {
                pushManager.executor.execute(new PushStopRunnable());
            }
        }
    }

    @Override
    public void onBackground() {
        PushManager pushManager = PushManager.getInstance(PushManager.application);
        if (pushManager.executor == null) {
            pushManager.initExecutor();
        }
        if (pushManager.executor != null) {
            pushManager.executor.execute(new PushStartRunnable());
        }
    }
}
