/*
 * Stands for a permission with no system grant behind it: it always reports granted, with no
 * rationale needed.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public final class NoopPermission extends Permission {

    public NoopPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc) {
        super(guard, name);
    }

    @Override
    public final String[] getPermissions() {
        // checkPermission tests for null, not for an empty array, and returns 2 at once when it
        // finds it.
        return null;
    }

    @Override
    public final boolean isGranted() {
        return true;
    }

    @Override
    public final boolean isRationaleRequired() {
        return false;
    }
}
