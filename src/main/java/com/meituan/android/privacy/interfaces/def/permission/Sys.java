/*
 * Answers system grant checks for the context held by the base class and carries the ProxyActivity
 * used by rationale checks. hasPermissions consults the guard's hasSysPermissions cache first,
 * then ContextCompat.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class Sys extends PermissionBase {

    @Keep
    public Sys(@NonNull Context context, @NonNull PermissionGuard guard) {
        super(context, guard);
    }

    /**
     * Volatile because lifecycle callbacks set it, while rationale checks on any thread, including
     * checkPermissionAsync's executor, may clear it.
     */
    public volatile ProxyActivity proxyActivity;

    public final boolean hasPermissions(@NonNull String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("permissions cannot be empty");
        }

        for (String permission : permissions) {
            PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
            if (guard.hasSysPermissions.contains(permission)) {
                continue;
            }

            // Stops at the first denial. With A cached, B denied and C after it, the result is
            // false, and C is neither checked nor cached.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                //只缓存有权限的, 无权限的没必要缓存，以后肯定还要重新验证
                return false;
            } else {
                guard.hasSysPermissions.add(permission);
            }
        }
        return true;
    }
}
