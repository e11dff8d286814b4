/*
 * Handles the result of a storage permission request made for the QR scanning screen. A positive
 * result opens the system image picker for external images; any other result is logged and shows a
 * short toast saying storage permission is needed.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.log.LogHelper;

final class AlbumPermissionListener implements com.meituan.android.privacy.interfaces.PermissionCallback {
    private final ScanQRCodeActivity activity;

    AlbumPermissionListener(ScanQRCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(String authorizationName, int result) {
        ScanQRCodeActivity page = activity;
        // Only a positive result counts as granted, so zero and negative values both take the
        // denied branch.
        if (result > 0) {
            LogHelper.log("ScanQRCodeActivity", "相册权限已获取");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The chosen image comes back through the activity's onActivityResult under request
            // code 1003.
            page.startActivityForResult(intent, 1003);
        } else {
            LogHelper.log("ScanQRCodeActivity", "相册权限未获取");
            Toast.makeText(page, "需要存储权限才能访问相册", Toast.LENGTH_SHORT).show();
        }
    }
}
