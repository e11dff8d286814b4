/*
 * Turns the per-permission grant results delivered to the base fragment into a single callback.
 * The first denied permission stops the loop and reports failure; otherwise success is reported.
 * The callback must be set through the three-argument requestPermission before the result arrives,
 * since a null callback means nothing is reported.
 */
package com.sankuai.titans.result.v4.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.sankuai.titans.result.IRequestPermissionCallback;
import com.sankuai.titans.result.PermissionResultCode;
import com.sankuai.titans.result.v4.GetResultFragmentV4;

import org.jetbrains.annotations.NotNull;

public class GetPermissionFragmentV4 extends GetResultFragmentV4 {

    private IRequestPermissionCallback mCallback;

    @Override
    public void handlePermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && mCallback != null) {
                String permission = permissions[i];
                // Code -7 is sent when the system says a rationale should be shown for this
                // permission, and -4 otherwise, each mapped through PermissionResultCode. For
                // example, with two permissions where only the second is denied, only that second
                // one is reported.
                boolean shouldShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);

                int code = shouldShowRequestPermission ? -7 : -4;
                mCallback.onResult(false, PermissionResultCode.getResultCode(code));
                return;
            }
        }

        if (mCallback != null) {
            mCallback.onResult(true, PermissionResultCode.getResultCode(2));
        }
    }

    public void requestPermission(String[] permissions, int requestCode, IRequestPermissionCallback callback) {
        mCallback = callback;
        requestPermission(permissions, requestCode);
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
