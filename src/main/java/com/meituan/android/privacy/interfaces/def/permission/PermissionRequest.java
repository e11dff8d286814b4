/*
 * One queued permission request: the permission id, the business id and the callback that
 * PermissionRequestQueue notifies when the request finishes.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import com.meituan.android.privacy.interfaces.PermissionCallback;

public final class PermissionRequest {

    public String permissionId;
    public String businessId;
    public PermissionCallback callback;

    /**
     * Takes businessId before permissionId.
     */
    public PermissionRequest(String businessId, String permissionId, PermissionCallback callback) {
        this.permissionId = permissionId;
        this.businessId = businessId;
        this.callback = callback;
    }
}
