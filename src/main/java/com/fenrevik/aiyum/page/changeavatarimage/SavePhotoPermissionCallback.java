/*
 * Once permission is granted, saves whatever the preview currently shows into the device gallery
 * through MediaStore and reports the outcome with a toast and a log line. If the preview has no
 * drawable, it stops with a nothing-to-save toast.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.Objects;

/**
 * 保存图片权限回调
 */
public final class SavePhotoPermissionCallback implements PermissionCallback {
    public final PortraitImageActivity activity;

    @Override // com.meituan.android.privacy.interfaces.PermissionCallback
    public final void onResult(String str, int i) {
        PortraitImageActivity activity = this.activity;
        Objects.requireNonNull(activity);
        // Zero or negative counts as denied.
        if (i <= 0) {
            Toast.makeText(activity, "请开启照片权限", Toast.LENGTH_LONG).show();
            return;
        }
        if (activity.previewImageView.getDrawable() == null) {
            Toast.makeText(activity, "没有图片可保存", Toast.LENGTH_SHORT).show();
            return;
        } 
        // The snapshot comes from the view's drawing cache, so it includes the #191919 background
        // and the CENTER_INSIDE margins, not just the image. The cache is copied with createBitmap
        // before caching is disabled, because disabling it releases the cached bitmap.
        activity.previewImageView.setDrawingCacheEnabled(true);
        Bitmap createBitmap = Bitmap.createBitmap(activity.previewImageView.getDrawingCache());
        activity.previewImageView.setDrawingCacheEnabled(false);
        if (createBitmap != null) {
            // The title carries a millisecond timestamp so that repeated saves get distinct names;
            // insertImage returns null when the insert fails.
            if (MediaStore.Images.Media.insertImage(activity.getContentResolver(), createBitmap, new StringBuilder("YumAvatar_").append(System.currentTimeMillis()).toString(), "Yum用户头像") != null) {
                Toast.makeText(activity, "保存头像到相册成功", Toast.LENGTH_SHORT).show();
                LogHelper.log("PortraitImageActivity", "保存头像到本地成功");
            } else {
                Toast.makeText(activity, "保存头像到相册失败", Toast.LENGTH_SHORT).show();
                LogHelper.log("PortraitImageActivity", "保存头像到本地失败");
            }
        }
    }

    public SavePhotoPermissionCallback(PortraitImageActivity activity) {
        this.activity = activity;
    }
}
