/*
 * Handles the result of the photo-album permission request: a grant count of zero or less shows a
 * long toast asking the user to enable photo permission. Otherwise the picker passed in at
 * construction opens in "album" mode, with a LoginFragmentBinder built on the activity.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.widget.Toast;

import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.fenrevik.aiyum.feature.media.MediaPicker;

import java.util.Objects;

public final class AlbumPermissionCallback implements PermissionCallback {
    public final PortraitImageActivity activity;
    /**
     * PortraitImageActivity passes the same picker that made the permission request, so the
     * request and the pick run on one instance.
     */
    public final MediaPicker picker;

    @Override // com.meituan.android.privacy.interfaces.PermissionCallback
    public final void onResult(String str, int i) {
        PortraitImageActivity activity = this.activity;
        MediaPicker controller = this.picker;
        Objects.requireNonNull(activity);
        if (i <= 0) {
            Toast.makeText(activity, "请开启照片权限", Toast.LENGTH_LONG).show();
        } else {
            controller.chooseImages("album", new com.meituan.passport.login.fragment.LoginFragmentBinder(activity));
        }
    }

    public AlbumPermissionCallback(PortraitImageActivity activity, MediaPicker controller) {
        this.activity = activity;
        this.picker = controller;
    }
}
