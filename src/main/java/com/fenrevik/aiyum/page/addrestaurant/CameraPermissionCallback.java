/*
 * Acts on the camera permission result. A positive result opens the activity's media picker in
 * camera mode, with a resume callback bound to the activity. Any other result shows a toast asking
 * for camera permission.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import com.fenrevik.aiyum.feature.media.MediaPicker;
import com.fenrevik.aiyum.foundation.ui.ToastHelper;

public final class CameraPermissionCallback implements com.meituan.android.privacy.interfaces.PermissionCallback {
    public final YumAddRestaurantActivity activity;

    public CameraPermissionCallback(YumAddRestaurantActivity yumAddRestaurantActivity) {
        this.activity = yumAddRestaurantActivity;
    }

    @Override
    public final void onResult(String permission, int result) {
        if (result > 0) {
            MediaPicker mediaPicker = this.activity.mediaPicker;
            // If the picker has not been set up, a granted result does nothing.
            if (mediaPicker != null) {
                mediaPicker.chooseImages("camera", new com.meituan.passport.handler.resume.ResumeCallback(this.activity));
                return;
            }
            return;
        }
        ToastHelper.showShortToast(this.activity, "请开启相机权限");
    }
}
