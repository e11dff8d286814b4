/*
 * Models the activity-recognition grant as one system permission. isGranted asks the guard's Sys,
 * and isRationaleRequired queries ActivityCompat through Sys's shared ProxyActivity.
 * PermissionManager.checkPermission calls isGranted first and reaches the rationale check only
 * when the grant is missing.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/**
 * 运动识别权限
 */
public final class MotionPermission extends Permission {

    public MotionPermission(@NonNull PermissionGuard guard) {
        super(guard, "Motion");
    }

    /* Returns string array containing all the permissions required */
    @Override
    public final String[] getPermissions() {
        return new String[]{
                Manifest.permission.ACTIVITY_RECOGNITION
        };
    }

    /* Checks if the required permissions are granted by the user. */
    @Override
    public final boolean isGranted() {
        return guard
                .getSys()
                .hasPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /**
     * 确定是否显示权限理由的用户界面。
     * 在显式请求权限之前调用，以确定是否有必要显示权限理由的UI。
     *
     * @return true-显示权限理由的UI，否则false
     */
    @Override
    public final boolean isRationaleRequired() {
        Sys sys = guard.getSys();
        // Stays false when no proxy exists or the query throws, so checkPermission then returns -4
        // rather than -7.
        boolean rationaleRequired = false;
        if (sys.proxyActivity != null) {//防止访问已销毁的Activity
            try {
                rationaleRequired = ActivityCompat.shouldShowRequestPermissionRationale(sys.proxyActivity, Manifest.permission.ACTIVITY_RECOGNITION);
            } catch (Throwable t) {
                // Dropping the shared proxy after any failure means later rationale checks through
                // this Sys skip the query until onActivityCreated builds a new one.
                sys.proxyActivity = null;
            }
        }
        return rationaleRequired;
    }
}
