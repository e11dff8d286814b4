/*
 * Permission callback for the live-photo album route. On grant it launches PhotoPickerActivity
 * through MediaPicker's bridge fragment with the picker's maxCount, and registers a PickerCallback
 * rather than a ResultCallback. On denial, or when the Activity cannot host fragments, it calls
 * the callback's uploadAlbumImages with three nulls.
 */
package com.fenrevik.aiyum.feature.media;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.ui.ToastHelper;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity;

import java.util.Objects;

/**
 * 实况照片相册权限回调：权限通过则启动 {@link PhotoPickerActivity}；
 * 拒绝或无法启动时以空结果回调。
 */
public final class LiveAlbumPermissionCallback implements com.meituan.android.privacy.interfaces.PermissionCallback {
    public final MediaPicker picker;
    public final MediaPicker.PickerCallback callback;

    public LiveAlbumPermissionCallback(MediaPicker picker, MediaPicker.PickerCallback callback) {
        this.picker = picker;
        this.callback = callback;
    }

    @Override
    public final void onResult(String pid, int ret) {
        MediaPicker picker = this.picker;
        MediaPicker.PickerCallback callback = this.callback;
        Objects.requireNonNull(picker);
        LogHelper.log("MediaPicker", "live album permission result: pid=" + pid + ", ret=" + ret);
        // Any positive ret counts as granted; zero or negative shows a toast and reports an empty
        // result through uploadAlbumImages(null, null, null).
        if (ret > 0) {
            LogHelper.log("MediaPicker", "chooseLiveImages: source=album, maxCount=" + picker.maxCount);
            Activity activity = picker.activity;
            // The bridge fragment needs a support FragmentManager, so a plain Activity cannot
            // launch the picker and the callback receives nulls instead.
            if (!(activity instanceof FragmentActivity)) {
                LogHelper.log("MediaPicker", "live album picker skipped: context is not FragmentActivity");
                ((com.meituan.passport.CompositeCallback) callback).uploadAlbumImages(null, null, null);
            } else {
                MediaPicker.PickerBridgeFragment bridgeFragment = MediaPicker.PickerBridgeFragment
                        .getOrCreate(((FragmentActivity) activity).getSupportFragmentManager());
                LogHelper.log("MediaPicker", "launch live album picker");
                int maxCount = picker.maxCount;
                Objects.requireNonNull(bridgeFragment);
                LogHelper.log("MediaPicker.PickerBridgeFragment",
                        "launch live album picker activity: maxSelectCount=" + maxCount);
                // The two callback fields are set as a pair with the ResultCallback cleared, the
                // reverse of MediaPicker.chooseImages, so the reused fragment holds only this
                // launch's callback.
                bridgeFragment.resultCallback = null;
                bridgeFragment.pendingCallback = callback;
                Intent intent = PhotoPickerActivity.createIntent(bridgeFragment.requireContext(), maxCount);
                // requireContext succeeds here because getOrCreate commits the fragment
                // synchronously before it returns.
                bridgeFragment.launcher.launch(intent);
            }
        } else {
            ToastHelper.showLongToast(picker.activity, "请开启相册权限");
            ((com.meituan.passport.CompositeCallback) callback).uploadAlbumImages(null, null, null);
        }
    }
}
