/*
 * Starts image selection for an Activity. chooseImagesWithPermission asks the privacy guard for
 * camera or album access and passes the result to a permission callback, which calls chooseImages
 * on grant. The camera route goes through the Titans media widget for a single shot. The album
 * route launches PhotoPickerActivity through a headless PickerBridgeFragment, which holds the
 * launcher and the callback for the result. The Activity and maxCount are fixed per instance.
 */
package com.fenrevik.aiyum.feature.media;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sankuai.titans.widget.MediaWidget;
import com.sankuai.titans.widget.PickerBuilder;
import com.fenrevik.aiyum.feature.privacy.PermissionGuardHelper;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity;

import java.util.List;
import java.util.Objects;

/**
 * 媒体选取器（相机 / 相册）。
 *
 * <p>负责：
 * <ul>
 *   <li>权限申请（相机 / 相册）</li>
 *   <li>相机走 Titans PickerBuilder</li>
 *   <li>相册走 {@link PhotoPickerActivity} 自定义相册页</li>
 * </ul>
 */
public final class MediaPicker {

    /** 选图结果回调，失败/取消时 null。 */
    public interface ResultCallback {
        void onPicked(@Nullable List<String> uploadedUrls);
    }

    /** 实况照片相册选取的回调。 */
    public interface PickerCallback {
    }

    public final Activity activity;
    public final int maxCount;

    public MediaPicker(Activity activity, int maxCount) {
        this.activity = activity;
        this.maxCount = maxCount;
    }

    // ======================================================================
    // Public API
    // ======================================================================

    /**
     * camera / album。
     */
    public final void chooseImages(String source, ResultCallback callback) {
        LogHelper.log("MediaPicker", "chooseImages: source=" + source + ", maxCount=" + this.maxCount);
        // Only the exact string "camera" takes this branch; every other source, including unknown
        // ones, opens the album page.
        if (source.equals("camera")) {
            // The camera picker always takes one image at original size, whatever this instance's
            // maxCount is.
            PickerBuilder pickerBuilder = new PickerBuilder()
                    .maxCount(1)
                    .mediaType("image")
                    .source("camera")
                    .withoutStoragePermissionTakeMedia(true)
                    .requestCode(0)
                    .accessToken("Yum")
                    .mediaSize("original");
            pickerBuilder.finishCallback(new com.meituan.passport.handler.resume.ResumeCallback(callback));

            // A failure to open the widget is only logged, and the callback is not invoked on this
            // path.
            try {
                LogHelper.log("MediaPicker", "open camera picker");
                MediaWidget.getInstance().openMediaPicker(this.activity, pickerBuilder);
            } catch (Exception e) {
                Log.e("MediaPicker", "openMediaPicker error: " + e.getMessage(), e);
            }
        } else {
            Activity activity = this.activity;
            // The bridge fragment needs a support FragmentManager; without one the flow ends at
            // once with onPicked(null).
            if (!(activity instanceof FragmentActivity)) {
                LogHelper.log("MediaPicker", "album picker skipped: context is not FragmentActivity");
                callback.onPicked(null);
                return;
            }
            PickerBridgeFragment bridgeFragment = PickerBridgeFragment.getOrCreate(
                    ((FragmentActivity) activity).getSupportFragmentManager());
            LogHelper.log("MediaPicker", "launch album picker");
            int maxCount = this.maxCount;
            Objects.requireNonNull(bridgeFragment);
            LogHelper.log("MediaPicker.PickerBridgeFragment",
                    "launch album picker activity: maxSelectCount=" + maxCount);
            // Setting resultCallback and clearing pendingCallback leaves the reused fragment
            // holding only this launch's ResultCallback, the opposite pairing to
            // LiveAlbumPermissionCallback.
            bridgeFragment.resultCallback = callback;
            bridgeFragment.pendingCallback = null;
            Intent intent = PhotoPickerActivity.createIntent(bridgeFragment.requireContext(), maxCount);
            bridgeFragment.launcher.launch(intent);
        }
    }

    /**
     * 先申请权限（相机 / 相册），通过后再选图。
     */
    public final void chooseImagesWithPermission(String source, ResultCallback callback) {
        LogHelper.log("MediaPicker", "chooseImagesWithPermission: source=" + source);

        // A source that is neither "album" nor "camera" is logged and dropped without calling the
        // callback.
        if (source.equals("album")) {
            requestPickerPermission(new AlbumPermissionCallback(this, callback));
        } else if (source.equals("camera")) {
            requestCameraPermission(new CameraPermissionCallback(this, callback));
        } else {
            Log.d("MediaPicker", "chooseImagesWithPermission ignored: unknown source=" + source);
        }
    }

    /**
     * Both permission requests go through PermissionGuardHelper with the Activity and a fixed
     * token, "Camera" here and "MultiImgPicker" for the album, and the callback then receives pid
     * and ret.
     */
    public final void requestCameraPermission(com.meituan.android.privacy.interfaces.PermissionCallback callback) {
        LogHelper.log("MediaPicker", "requestCameraPermission");
        PermissionGuardHelper.checkPermission(this.activity, "Camera", callback);
    }

    public final void requestPickerPermission(com.meituan.android.privacy.interfaces.PermissionCallback callback) {
        LogHelper.log("MediaPicker", "requestPickerPermission");
        PermissionGuardHelper.checkPermission(this.activity, "MultiImgPicker", callback);
    }

    /**
     * Null-safe list size, where null counts as zero.
     */
    public static int sizeOf(@Nullable List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Headless fragment that owns the activity-result launcher and the callback fields for one
     * album launch; PickerResultAdapter is given this fragment so it can reach them.
     */
    public static class PickerBridgeFragment extends Fragment {
        public static final int requestCode = 0;
        public ResultCallback resultCallback;
        public PickerCallback pendingCallback;
        /**
         * Registering in a field initializer meets the AndroidX rule that
         * registerForActivityResult must be called before the fragment is created.
         */
        public final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new PickerResultAdapter(this, 0));

        /**
         * Looks the fragment up by tag first, so repeated picks on one Activity reuse a single
         * instance and its launcher.
         */
        public static MediaPicker.PickerBridgeFragment getOrCreate(FragmentManager fragmentManager) {
            Fragment existing = fragmentManager.findFragmentByTag("MediaPicker.PickerBridgeFragment");
            MediaPicker.PickerBridgeFragment fragment;
            if (existing instanceof MediaPicker.PickerBridgeFragment) {
                LogHelper.log("MediaPicker.PickerBridgeFragment", "reuse picker bridge fragment");
                fragment = (MediaPicker.PickerBridgeFragment) existing;
            } else {
                LogHelper.log("MediaPicker.PickerBridgeFragment", "create picker bridge fragment");
                fragment = new MediaPicker.PickerBridgeFragment();
                // 以 tag 添加无界面的桥接 Fragment
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, "MediaPicker.PickerBridgeFragment");
                // commitNow attaches the fragment before returning, which the requireContext and
                // launch calls made right after depend on; allowing state loss lets it run even
                // after the Activity has saved its state.
                transaction.commitNowAllowingStateLoss();
            }

            return fragment;
        }
    }
}
