/*
 * Handles the first answer of a permission check. A positive result goes straight to the listener
 * on the UI thread. Otherwise a UI-thread task is posted and a request for the stored permission
 * is started on the stored activity. The answer to that request comes back to the same listener
 * through ResultForwardCallback.
 */
package com.fenrevik.aiyum.feature.privacy;

import android.app.Activity;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

/**
 * 权限检查回调：已授权时在主线程回调结果，否则发起权限申请。
 */
public final class PermissionRequestCallback implements com.meituan.android.privacy.interfaces.PermissionCallback {
    public final com.meituan.android.privacy.interfaces.PermissionCallback listener;
    public final String permission;
    public final Activity activity;
    public final IPermissionGuard permissionGuard;

    public PermissionRequestCallback(com.meituan.android.privacy.interfaces.PermissionCallback listener, String permission, Activity activity, IPermissionGuard permissionGuard) {
        this.listener = listener;
        this.permission = permission;
        this.activity = activity;
        this.permissionGuard = permissionGuard;
    }

    @Override
    public void onResult(String resultPermission, int result) {
        com.meituan.android.privacy.interfaces.PermissionCallback listener = this.listener;
        String permission = this.permission;
        Activity activity = this.activity;
        IPermissionGuard permissionGuard = this.permissionGuard;
        // The lambda forwards the name reported by the check, not the stored permission field.
        if (result > 0) {
            ThreadUtil.runOnUiThread(() -> listener.onResult(resultPermission, result));
            return;
        }

        // The request below is started right after posting, without waiting for the posted task to
        // run.
        ThreadUtil.runOnUiThread(new com.meituan.passport.MultiActionRunnable(permission, activity, 1));
        permissionGuard.requestPermission(activity, permission, "Yum", new ResultForwardCallback(listener));
    }
}
