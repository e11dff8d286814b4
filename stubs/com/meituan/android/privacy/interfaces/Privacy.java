/**
 * Stand-in for the maker's privacy SDK facade: hands out the permission guard and the wrappers
 * around privacy-sensitive system services.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;

import com.meituan.android.privacy.interfaces.def.permission.PermissionManager;

public final class Privacy {
    private Privacy() {
    }

    public static IPermissionGuard createPermissionGuard() {
        return PermissionManager.getInstance();
    }

    public static MtTelephonyManager createTelephonyManager(Context context, String token) {
        return new MtTelephonyManager(context, token);
    }
}
