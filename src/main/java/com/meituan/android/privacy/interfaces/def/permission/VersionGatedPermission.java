/*
 * A MultiPermission that applies only when both the device API level and the app's
 * targetSdkVersion reach minSdk. Below that it reports not granted and no rationale, so
 * checkPermission returns -4, or -14 for check-only.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

/**
 * 版本门控Manifest.Permission准入
 */
public final class VersionGatedPermission extends MultiPermission {

    /**
     * Shared by every instance. 0 means not yet read, and it is read again on later calls while no
     * context or ApplicationInfo is available.
     */
    public static int targetSdk;

    /**
     * The default of 0 passes every SDK check.
     */
    public int minSdk = 0;

    public VersionGatedPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc, @NonNull List<String> permissionList) {
        super(guard, name, desc, permissionList);
    }

    @Override
    public final boolean isGranted() {
        if (isSdkSupported()) {
            return super.isGranted();
        }
        //不支持相当于无权限
        return false;
    }

    @Override
    public final boolean isRationaleRequired() {
        if (isSdkSupported()) {
            return super.isRationaleRequired();
        }
        //不支持相当于不需要理由
        return false;
    }

    public final boolean isSdkSupported() {
        if (targetSdk == 0) {
            Context context = guard.getContext(null);
            if (context != null) {
                ApplicationInfo applicationInfo;
                if ((applicationInfo = context.getApplicationInfo()) != null) {
                    targetSdk = applicationInfo.targetSdkVersion;
                }
            }
        }

        // Example: minSdk 29 on a device at 30 with targetSdk 28 gives false.
        return Build.VERSION.SDK_INT >= minSdk && targetSdk >= minSdk;
    }
}
