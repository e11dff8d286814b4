/*
 * Base for named permission descriptors owned by a PermissionGuard. Subclasses supply the system
 * permission array, the grant test and the rationale test, which PermissionManager.checkPermission
 * combines into a result code.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public abstract class Permission {
    @NonNull
    public final String name;

    @NonNull
    public final PermissionGuard guard;

    public Permission(@NonNull PermissionGuard guard, @NonNull String name) {
        this.guard = guard;
        this.name = name;
    }

    @NonNull
    @Override
    public final String toString() {
        return "AbstractPermission{" +
                "mName='" + name + '\'' +
                '}';
    }

    /**
     * 检查隐私权限，和PermissionGuard联动
     *
     * @return 授权时true，反之false
     */
    public abstract boolean isGranted();

    /**
     * 请求权限之前的预检查
     *
     * @return 是否需要弹窗
     */
    public abstract boolean isRationaleRequired();
    /**
     * Null means nothing needs to be requested, and checkPermission returns 2 without calling
     * isGranted.
     */
    public abstract String[] getPermissions();
}
