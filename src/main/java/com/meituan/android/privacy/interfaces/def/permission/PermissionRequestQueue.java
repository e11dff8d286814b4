/*
 * Serializes permission requests for one weakly held Activity. Requests wait in FIFO order, at
 * most one is current, and the current one is shown through the host's showFragment. finishCurrent
 * notifies the current callback and then starts the next request if the Activity is the recorded
 * top. onActivityResumed calls requestNext for the rest.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class PermissionRequestQueue {

    public final RequestHost host;

    public final WeakReference<Activity> activityRef;

    @GuardedBy("this")
    public final LinkedList<PermissionRequest> queue = new LinkedList<>();

    @GuardedBy("this")
    public PermissionRequest current = null;

    public PermissionRequestQueue(@NonNull RequestHost host, @NonNull Activity activity) {
        this.host = host;
        this.activityRef = new WeakReference<>(activity);
    }

    @UiThread
    public final void finishCurrent(int resultCode, int state) {
        if (current != null) {
            ((PermissionManager) host).notifyResult(current.permissionId, current.callback, resultCode);
            // Cleared before looking for the next request, because requestNext returns early while
            // current is set.
            current = null;
        }
        requestIfTopActivity();
    }

    @UiThread
    public final synchronized void requestNext() {
        if (current != null) {//活跃的直接忽略
            return;
        }

        PermissionRequest poll = queue.poll();
        Activity activity = activityRef.get();
        // A request polled after the Activity was collected is discarded, and nothing is shown.
        if (poll != null && activity != null) {
            current = poll;
            ((PermissionManager) host).showFragment(activity, current);
        }
    }

    public final synchronized void requestIfTopActivity() {
        Activity activity = activityRef.get();
        if (PermissionGuard.InstanceHolder.instance.topActivityIsCurrent(activity)) {
            requestNext();
        }
    }
}
