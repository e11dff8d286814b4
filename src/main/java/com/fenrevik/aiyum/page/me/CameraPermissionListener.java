/*
 * Logs whether a camera permission request for the QR scanning screen was granted and does nothing
 * else. Because it keeps no state, one shared INSTANCE serves every request.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.foundation.log.LogHelper;

final class CameraPermissionListener implements com.meituan.android.privacy.interfaces.PermissionCallback {
    static final CameraPermissionListener INSTANCE = new CameraPermissionListener();

    @Override
    public void onResult(String authorizationName, int result) {
        // Only a positive result is logged as granted.
        if (result > 0) {
            LogHelper.log("ScanQRCodeActivity", "相机权限已获取");
        } else {
            LogHelper.log("ScanQRCodeActivity", "相机权限未获取");
        }
    }
}
