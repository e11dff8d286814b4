/*
 * Carries a callback, permission name and result code so that PermissionManager.notifyResult can
 * post the delivery to the main handler when it is called off the main thread. run then invokes
 * onResult with these values.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import com.meituan.android.privacy.interfaces.PermissionCallback;

public final class GrantResultRunnable implements Runnable {

    public final PermissionCallback callback;
    public final String permissionName;
    public final int result;

    public GrantResultRunnable(PermissionCallback callback, String permissionName, int result) {
        this.callback = callback;
        this.permissionName = permissionName;
        this.result = result;
    }

    @Override
    public final void run() {
        callback.onResult(permissionName, result);
    }
}
