/*
 * Permission callback for the album route of MediaPicker.chooseImagesWithPermission: it logs the
 * result, then either opens the album picker or tells the user and ends the flow with a null
 * result.
 */
package com.fenrevik.aiyum.feature.media;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.ui.ToastHelper;

import java.util.Objects;

/**
 * {@link MediaPicker#chooseImagesWithPermission} 的相册权限回调：
 * 权限通过启动相册；拒绝则 Toast 提示并 {@code onPicked(null)}。
 */
public final class AlbumPermissionCallback implements com.meituan.android.privacy.interfaces.PermissionCallback {
    public final MediaPicker picker;
    public final MediaPicker.ResultCallback callback;

    public AlbumPermissionCallback(MediaPicker picker, MediaPicker.ResultCallback callback) {
        this.picker = picker;
        this.callback = callback;
    }

    @Override
    public final void onResult(String pid, int ret) {
        MediaPicker picker = this.picker;
        MediaPicker.ResultCallback callback = this.callback;
        Objects.requireNonNull(picker);
        LogHelper.log("MediaPicker", "album permission result: pid=" + pid + ", ret=" + ret);
        // Any positive ret counts as granted; zero or negative shows a toast and still calls
        // onPicked(null), so the caller is not left waiting after a denial.
        if (ret > 0) {
            picker.chooseImages("album", callback);
        } else {
            ToastHelper.showLongToast(picker.activity, "请开启相册权限");
            callback.onPicked(null);
        }
    }
}
