/*
 * PermissionCallback for CardFragment's camera request. A grant clears the fragment's
 * permissionRequested flag and tells its cameraView. A refusal either finishes the host or, when
 * the new status check returns -4 and hadPermission is false, shows a dialog that leads to the
 * app's system settings. Declining or dismissing that dialog delivers error 1004 before finishing.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.ResourceStrings;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PermissionCallback;

public final class CameraPermissionListener implements PermissionCallback {

    public final CardFragment fragment;
    /**
     * Set by the creator; when true, any refusal simply finishes the host.
     */
    public final boolean hadPermission;

    public CameraPermissionListener(CardFragment fragment, boolean hadPermission) {
        this.fragment = fragment;
        this.hadPermission = hadPermission;
    }

    @Override
    public final void onResult(String permissionId, int result) {
        // Positive result means granted; the flag is cleared so a later check may ask again.
        if (result > 0) {
            this.fragment.permissionRequested = false;
            this.fragment.cameraView.onPermissionGranted();
            return;
        }
        boolean isDenied = (Privacy.createPermissionGuard().checkPermission(this.fragment.getContext(), "Camera", "your-privacy-token") == -4);
        // When hadPermission is true, the host finishes. When it is false, the host finishes
        // unless the fresh check returns -4, and that is the only case that reaches the dialog.
        if (this.hadPermission || this.hadPermission == isDenied) {
            CardFragment.finishHostActivity(this.fragment);
        } else if (isDenied) {
            new AlertDialog.Builder(this.fragment.getContext()).setMessage(ResourceStrings.request_camera_permission_desc).setPositiveButton(ResourceStrings.request_camera_permission_ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Clearing the flag lets the fragment ask again after the user comes back from
                    // the settings screen.
                    CameraPermissionListener.this.fragment.permissionRequested = false;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + CameraPermissionListener.this.fragment.host.getPackageName()));
                    CameraPermissionListener.this.fragment.startActivity(intent);
                }
            }).setNegativeButton(ResourceStrings.request_camera_permission_cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Declining delivers 1004 ("camera not authorized ") before finishing, and
                    // cancelling the dialog does the same.
                    CardScanner.getInstance().deliverError(1004, ErrorMessages.getMessage(1004));
                    CardFragment.finishHostActivity(CameraPermissionListener.this.fragment);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    CardScanner.getInstance().deliverError(1004, ErrorMessages.getMessage(1004));
                    CardFragment.finishHostActivity(CameraPermissionListener.this.fragment);
                }
            }).show();
        }
    }
}
