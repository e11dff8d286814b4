/*
 * Runs the native side of a web page's avatar upload: exec reads the "action" argument and either
 * takes a photo with the camera or picks one from the gallery, each after a permission check
 * through the privacy guard. A taken photo goes to a background decode task behind a progress
 * dialog, while a picked image goes to a 1:1 crop activity whose output is loaded and handed to
 * AvatarUploadTarget. Each launch gets a code from getRequestCode plus an offset of 5, 6 or 7,
 * kept in the static mRequestCode, and onActivityResult acts only on that code and subtracts
 * curRequest to tell the steps apart. Every failure goes through onJSFail, which answers the page
 * with an error code and reports the same code to the portrait monitor.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.CameraPermission;
import com.meituan.android.privacy.interfaces.def.CameraDeviceImpl;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.StringRes2;
import com.meituan.passport.PassportStyle;
import com.meituan.passport.exception.skyeyemonitor.module.PortraitMonitor;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.ContentUriCopier;
import com.meituan.passport.utils.PassportLog;
import com.sankuai.common.utils.DateFormatter;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

/**
 * 上传头像原生实现
 *
 */
public class UploadPortraitJSHandler extends BaseJsHandler {
    /**
     * Token passed with every camera permission check, camera permission request and camera
     * creation in this class.
     */
    private static final String CAMERA_TOKEN = "pt-4fd8d6f03c0541ff";
    /**
     * Extras key under which a crop activity that returns data inline puts the cropped Bitmap; it
     * is read in the crop result fallback.
     */
    private static final String CROP_IMAGE_DATA = "data";
    /**
     * Extras keys for the crop intent built in startPhotoCrop: aspect ratio, target size, output
     * URI and format, scaling, and whether to return the bitmap inline.
     */
    private static final String EXTRA_INTENT_KEY_ASPECT_X = "aspectX";
    private static final String EXTRA_INTENT_KEY_ASPECT_Y = "aspectY";
    private static final String EXTRA_INTENT_KEY_CROP = "crop";
    private static final String EXTRA_INTENT_KEY_MEDIA_OUTPUT = "output";
    private static final String EXTRA_INTENT_KEY_OUTPUT_FORMAT = "outputFormat";
    private static final String EXTRA_INTENT_KEY_OUTPUT_X = "outputX";
    private static final String EXTRA_INTENT_KEY_OUTPUT_Y = "outputY";
    private static final String EXTRA_INTENT_KEY_RETURN_DATA = "return-data";

    private static final String EXTRA_INTENT_KEY_SCALE = "scale";
    private static final String EXTRA_INTENT_KEY_SCALE_UP = "scaleUpIfNeeded";
    /**
     * One shared formatter; its rendering of the current date names the jpg files made for camera
     * output, crop output and copied gallery images.
     */
    private static final DateFormatter DATE_FORMAT = new DateFormatter();
    /**
     * Offsets added to the random base code for the camera, gallery and crop launches;
     * onActivityResult switches on the literals 5, 6 and 7, so the constructor values must stay
     * equal to those cases.
     */
    private final int PHOTO_REQUEST;
    private final int PIC_REQUEST;
    private final int CROP_REQUEST;
    /**
     * Values of the page's "action" argument that exec dispatches on; they are also passed to
     * popTipDialog to pick the matching cancel message.
     */
    public final String ACTION_TAKE_PHOTO = "takePhoto";
    public final String ACTION_SELECT_PHOTO = "selectPhoto";
    /**
     * Request code for the app settings screen opened from the tip dialog; it never equals the
     * 9000-range mRequestCode, so onActivityResult ignores that result.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMER_FOR_PHOTO = 1;
    private static final int REQ_WIDTH = 120;
    private static final int REQ_HEIGHT = 120;
    /**
     * Token used for the Storage.read permission check and request.
     */
    public static final String STORAGE_READ_TOKEN = "pt-b1e231683c593300";
    /**
     * Code of the most recent launch from any instance, since the field is static;
     * onActivityResult ignores every other request code.
     */
    private static int mRequestCode;

    /**
     * Codes already handed out by getRequestCode, shared by all instances and emptied only in
     * onDestroy, so no two launches get the same base code until then.
     */
    private static final HashSet<Integer> sRequestCodes = new HashSet<>();
    /**
     * Base code of the current launch; the incoming request code minus this gives back the 5, 6 or
     * 7 offset.
     */
    private int curRequest;
    /**
     * Each flag is set when the permission check returned -7 before asking, so a later denial
     * answers with a plain -5 cancel instead of the settings dialog.
     */
    private boolean isShowCameraRationale;
    private boolean isShowReadStorageRationale;

    /**
     * Indeterminate dialog shown by progressCameraPhoto while the photo is decoded; cancelling it
     * fires DecodeCancelListener with the task.
     */
    public ProgressDialog progressDialog;

    /**
     * Given to each AvatarUploadTarget so upload errors reach the page through onJSFail.
     */
    private UploadResultCallback uploadListener;
    /**
     * Camera output location, static so it outlives this handler instance; getPhotoUrl creates it
     * once and reuses it, and a non-OK camera result clears it so the next capture gets a new
     * file.
     */
    static Uri photoUri;
    /**
     * FileProvider URI of the file the crop activity writes to; ensureImageUrl sets it before each
     * crop, and it is the last fallback when reading the crop result.
     */
    private Uri imageUri;

    public UploadPortraitJSHandler() {
        PHOTO_REQUEST = 5;
        PIC_REQUEST = 6;
        CROP_REQUEST = 7;
        // Forwards upload errors to onJSFail, so they are both returned to the page and reported
        // to the monitor.
        uploadListener = new UploadResultCallback() {
            @Override
            public final void onError(int errorCode, String errorMsg) {
                onJSFail(errorCode, errorMsg);
            }
        };
    }

    /**
     * Entry point for the page call. With no host activity it answers -4, and any action other
     * than takePhoto or selectPhoto answers -2, including a missing argument, which defaults to an
     * empty string.
     */
    @Override
    public void exec() {
        Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }
        if (activity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            return;
        }

        String action = null;
        if (jsBean() != null && jsBean().argsJson != null) {
            action = jsBean().argsJson.optString("action", "");
        }

        if (TextUtils.equals(ACTION_TAKE_PHOTO, action)) {
            getFromPhotoWithPermission();
        } else if (TextUtils.equals(ACTION_SELECT_PHOTO, action)) {
            getFromPicWithPermission();
        } else {
            onJSFail(-2, activity.getString(StringRes2.passport_tips_io_error));
        }

    }


    /**
     * Opens the camera at once when the Camera check returns a positive value; otherwise it
     * requests the permission and continues or fails from the callback.
     */
    private void getFromPhotoWithPermission() {

        Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }

        if (activity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("getFromPhotoWithPermission", "activity is null", "");
            return;
        }

        IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            onJSFail(-4, activity.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("getFromPhotoWithPermission", "IPermissionGuard is null", "");
            return;
        }

        int permissionRet = permissionGuard.checkPermission(activity, "Camera", CAMERA_TOKEN);
        PassportLog.logFormatted("getFromPhotoWithPermission", "%b", permissionRet);
        // Only a positive result counts as granted; zero and negative values take the request
        // path.
        boolean isCameraGranted = permissionRet > 0;
        if (isCameraGranted) {
            getFromPhoto();
        } else {
            // -7: 权限被永久拒绝
            isShowCameraRationale = permissionRet == -7;
            PassportLog.logFormatted("getFromPhotoWithPermission", "%b", isShowCameraRationale);
            // Captured for the callback, which may run after this method has returned.
            final Activity callbackActivity = activity;
            PermissionCallback callback =
                    new PermissionCallback() {
                        @Override
                        public final void onResult(String permissionName, int authorization) {
                            PassportLog.logFormatted("getFromPhotoWithPermission", "%s %d", "Camera", authorization);
                            // A negative authorization is a denial; zero or positive continues to
                            // the camera.
                            if (authorization < 0) {
                                // When the permission was already permanently denied before
                                // asking, a denial here shows no dialog and reports a -5 cancel.
                                if (!isShowCameraRationale) {
                                    popTipDialog(callbackActivity, callbackActivity.getString(StringRes2.passport_no_camera_permission), ACTION_TAKE_PHOTO);
                                } else {
                                    onJSFail(-5, callbackActivity.getString(StringRes2.passport_cancel_take_picture));
                                }
                            } else {
                                getFromPhoto();
                            }
                        }

                    };
            permissionGuard.requestPermission(activity, "Camera", CAMERA_TOKEN, callback);
        }
    }

    /**
     * Follows the same flow as the camera path but for Storage.read; a denial is handled by
     * storagePermissionDenied, which checks the permission again before choosing an answer.
     */
    private void getFromPicWithPermission() {

        Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }
        if (activity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("getFromPicWithPermission", "activity is null", "");
            return;
        }

        IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            onJSFail(-4, activity.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("getFromPicWithPermission", "IPermissionGuard is null", "");
            return;
        }
        final Activity callbackActivity = activity;
        int permissionRet = permissionGuard.checkPermission(activity, "Storage.read", STORAGE_READ_TOKEN);
        boolean isRead = permissionRet > 0;
        PassportLog.logMessage("getFromPicWithPermission", "Storage.read code: " + permissionRet, "");
        if (isRead) {
            getFromPic();
        } else {
            isShowReadStorageRationale = permissionRet == -7;
            permissionGuard.requestPermission(activity, "Storage.read", STORAGE_READ_TOKEN,
                    (s, result) -> {
                        // Logs the request result next to a fresh check of the same permission.
                        PassportLog.logMessage("getFromPicWithPermission", " request permission Storage.read with " + STORAGE_READ_TOKEN + ", return code: " + result + " " + permissionGuard.checkPermission(callbackActivity, "Storage.read", STORAGE_READ_TOKEN), "");
                        if (result < 0) {
                            storagePermissionDenied();
                        } else {
                            getFromPic();
                        }
                    });
        }

    }


    /**
     * Launches the system camera to write into the file behind getPhotoUrl. It answers -7 when no
     * camera can be created, and -6 when there is no output URI or the launch throws.
     */
    private void getFromPhoto() {
        Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }
        if (activity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("getFromPhoto", "activity is null", "");
            return;
        }

        boolean canUseCamera = isCameraEnable();
        if (canUseCamera) {

            Uri url = getPhotoUrl();
            if (url != null) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is told to write into this URI; the result handler does not read
                // image data from the result intent but rereads the cached photoUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, url);
                try {
                    PassportLog.logMessage("getFromPhoto", " startActivity with uri:  ", url.toString());

                    // Example: a base of 9417 plus the offset 5 gives 9422, stored in
                    // mRequestCode; the result handler subtracts 9417 to reach case 5.
                    curRequest = getRequestCode();
                    mRequestCode = curRequest + this.PHOTO_REQUEST;
                    activity.startActivityForResult(intent, mRequestCode);
                } catch (Exception e) {
                    PassportLog.logMessage("getFromPhoto", "start Intent failed: ", e.getMessage());
                    onJSFail(-6, activity.getString(StringRes2.passport_failed_to_open_camera));
                }
            } else {
                PassportLog.logMessage("getFromPhoto", "uri is null", "");
                onJSFail(-6, activity.getString(StringRes2.passport_failed_to_open_camera));
            }
        } else {
            onJSFail(-7, activity.getString(StringRes2.passport_camera_permission_denied_msg));
        }
    }


    /**
     * Opens the gallery picker over external images; the chosen URI comes back as case 6 and goes
     * on to cropping. When no picker app exists it answers -9.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void getFromPic() {

        Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }

        if (activity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("getFromPic", "activity is null", "");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        try {

            PassportLog.logMessage("getFromPhoto", "startImageChoose", "");
            curRequest = getRequestCode();
            mRequestCode = curRequest + PIC_REQUEST;
            activity.startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            onJSFail(-9, activity.getString(StringRes2.passport_group_gallery_not_found));
        }
    }

    /**
     * Handles the results of the three launches. Only the code stored last in mRequestCode is
     * acted on, and subtracting curRequest maps it to 5 for camera, 6 for gallery or 7 for crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UploadPortraitJSHandler.mRequestCode) {
            PassportLog.logFormatted("onActivityResult", "requestCode %d resultCode %d data %s", requestCode, resultCode, data == null ? "" : data.toString());
            Context context = null;
            if (jsHost() != null) {
                context = jsHost().getActivity();
            }
            if (context == null) {
                onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
                return;
            }

            Uri uri;
            switch (requestCode - curRequest) {
                case 5:
                    // Returns the cached photoUri that the camera wrote into, not a new file, as
                    // long as the earlier launch set it.
                    uri = getPhotoUrl();
                    if (resultCode == android.app.Activity.RESULT_OK) {
                        if (uri != null) {
                            progressCameraPhoto(uri);
                        }
                    } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                        onJSFail(-5, context.getString(StringRes2.passport_cancel_take_picture));
                    }

                    // Any non-OK result drops the cached URI, while a successful one keeps it.
                    if (uri != null && resultCode != android.app.Activity.RESULT_OK) {
                        photoUri = null;
                    }

                    break;
                case 6:
                    if (resultCode == android.app.Activity.RESULT_OK) {
                        if (data != null) {
                            // Sends the picked image URI on to cropping, where content URIs not
                            // from the FileProvider are copied first.
                            cropImage(data.getData());
                        }
                    } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                        onJSFail(-5, context.getString(StringRes2.passport_cancel_select_photo));
                    }
                    break;
                case 7:
                    if (resultCode == android.app.Activity.RESULT_OK) {
                        if (data != null) {
                            PassportLog.logMessage("onActivityResult", "cropImage result: data=" + (data.getData()) + ", action: " + data.getAction(), "");
                            // The crop output is looked for in this order: a URI in the data, a
                            // URI string in the action, a Bitmap under the "data" extra, and
                            // finally the imageUri this class asked the crop to write.
                            if (data.getData() != null) {
                                // The cast requires the host activity to be a FragmentActivity;
                                // the loaded image goes to AvatarUploadTarget, with uploadListener
                                // taking errors.
                                PluginManager.getInstance().getImageLoader().loadImage(data.getData().toString(), new AvatarUploadTarget((FragmentActivity) context, uploadListener));
                                return;
                            } else if (!TextUtils.isEmpty(data.getAction())) {
                                // When the data URI is absent, the action string is parsed and
                                // used as the output URI.
                                PluginManager.getInstance().getImageLoader().loadImage(Uri.parse(data.getAction()).toString(), new AvatarUploadTarget((FragmentActivity) context, uploadListener));
                                return;
                            } else {
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    Bitmap photo = extras.getParcelable(CROP_IMAGE_DATA);
                                    PassportLog.logMessage("UploadPortraitJSHandler.onActivityResult", "data.getExtras() is not null", "bitmap is " + (photo == null));
                                    if (photo != null) {
                                        // An inline bitmap, as requested through return-data on
                                        // VIVO devices from API 30, skips the image loader and is
                                        // handed over directly.
                                        new AvatarUploadTarget((FragmentActivity) context, uploadListener).onBitmapLoaded(photo);
                                        return;
                                    }
                                }
                            }
                        }

                        // Falls back to the output file this class chose; isFileExist decides only
                        // by whether the URI is a FileProvider URI.
                        if (imageUri != null && isFileExist(imageUri)) {
                            PluginManager.getInstance().getImageLoader().loadImage(imageUri.toString(), new AvatarUploadTarget((FragmentActivity) context, uploadListener));
                            return;
                        } else {
                            // The error code tells which part was missing: -51 no output URI, -52
                            // no result intent, -53 the URI failed isFileExist.
                            if (imageUri == null) {
                                onJSFail(-51, "裁剪图片加载失败");
                            } else if (data == null) {
                                onJSFail(-52, "裁剪图片加载失败");
                            } else if (!isFileExist(imageUri)) {
                                onJSFail(-53, "裁剪图片加载失败");
                            } else {
                                onJSFail(-54, "裁剪图片加载失败");
                            }
                        }
                    } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                        onJSFail(-5, context.getString(StringRes2.passport_cancel_crop_picture));
                    }

                    break;
            }
        }
    }

    /**
     * A null URI is only logged, and nothing is launched.
     */
    final void cropImage(Uri imgPath) {
        PassportLog.logMessage("cropImage", " cropImage imgPath=" + (imgPath == null ? "null" : imgPath.toString()), "");
        if (imgPath != null) {
            startPhotoCrop(imgPath);
        }
    }

    /**
     * Launches the system crop action for a 1:1, 360 by 360 JPEG written to a new FileProvider
     * file. A content URI from elsewhere is first copied into a timestamped file in this class's
     * storage folder and replaced by its FileProvider URI; if that copy throws, the method logs
     * and returns with no answer sent from this path.
     */
    private void startPhotoCrop(Uri uri) {
        int OS_LEVEL = Build.VERSION.SDK_INT;
        // Non-content URIs, such as file URIs, are handed to the crop as they are.
        if ("content".equals(uri.getScheme())) {
            if (!ContentUriCopier.isFileProviderUri(uri)) {
                try {
                    File destination = getOutputMediaFile(DATE_FORMAT.format(new Date()) + ".jpg");
                    ContentUriCopier.copyUriToFile(uri, destination);
                    // Re-wrapping the copy as a FileProvider URI lets the grant flags below give
                    // the crop app access to it.
                    uri = FileProvider.getUriForFile(AppContextHolder.context, ContentUriCopier.getFileProviderAuthority(), destination);
                } catch (Exception e) {
                    PassportLog.logMessage("startPhotoCrop ", ", e =" + e, e.getCause() != null ? e.getCause().getMessage() : "");
                    return;
                }
            }
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(EXTRA_INTENT_KEY_CROP, "true");
        // aspectX aspectY 宽高的比例
        intent.putExtra(EXTRA_INTENT_KEY_ASPECT_X, 1);
        intent.putExtra(EXTRA_INTENT_KEY_ASPECT_Y, 1);
        // outputX outputY 裁剪图片宽高
        intent.putExtra(EXTRA_INTENT_KEY_OUTPUT_X, 360);
        intent.putExtra(EXTRA_INTENT_KEY_OUTPUT_Y, 360);

        intent.putExtra(EXTRA_INTENT_KEY_SCALE, true);
        intent.putExtra(EXTRA_INTENT_KEY_SCALE_UP, true);
        // vivo Android 11 及以上传递 EXTRA_INTENT_KEY_RETURN_DATA 为 true
        boolean returnData;
        // Example: a VIVO device on API 30 asks for return-data true, while any other device, or a
        // VIVO below API 30, asks for false and relies on the output URI.
        if ("VIVO".equalsIgnoreCase(Build.MANUFACTURER) && (OS_LEVEL >= 30)) {
            returnData = true;
        } else {
            returnData = false;
        }
        intent.putExtra(EXTRA_INTENT_KEY_RETURN_DATA, returnData);

        ensureImageUrl();
        PassportLog.logMessage("startPhotoCrop", " startPhotoCrop: imageUri=" + imageUri, "");
        intent.putExtra(EXTRA_INTENT_KEY_MEDIA_OUTPUT, imageUri);
        intent.putExtra(EXTRA_INTENT_KEY_OUTPUT_FORMAT, Bitmap.CompressFormat.JPEG.toString());
        // Read and write grants let the crop app read the source and write the output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Grant flags also cover URIs in the clip data, so placing the output URI there extends
        // the write grant beyond the data URI.
        intent.setClipData(ClipData.newRawUri(EXTRA_INTENT_KEY_MEDIA_OUTPUT, imageUri));

        android.app.Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }
        // With no host activity the crop is not started; in that case ensureImageUrl has already
        // answered -4.
        if (activity != null) {

            try {
                // The crop gets a new base code like the other launches, so curRequest now refers
                // to the crop.
                curRequest = getRequestCode();
                mRequestCode = curRequest + CROP_REQUEST;
                activity.startActivityForResult(intent, mRequestCode);
            } catch (Exception e) {
                PassportLog.logMessage("startPhotoCrop", ", e =" + e, e.getCause() != null ? e.getCause().getMessage() : "");
                onJSFail(-4, activity.getString(StringRes2.passport_tips_io_error));
            }
        }
    }

    /**
     * Sets imageUri to a new output file URI, which is null when external storage is not mounted
     * or the folder can't be made. With no activity it answers -4 and leaves imageUri as it was.
     */
    private void ensureImageUrl() {
        android.app.Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }
        if (activity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            return;
        }
        imageUri = getOutputMediaFileUri();
    }

    /**
     * Clearing the shared code set lets later handlers reuse codes; mRequestCode and photoUri keep
     * their values.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sRequestCodes.clear();
    }

    /**
     * Decodes the taken photo in ImageDecodeTask, with the URI, the activity and this handler
     * wrapped in a DecodeHost. Nothing happens when the activity is missing or finishing.
     */
    private void progressCameraPhoto(final Uri uri) {

        Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }

        if (uri != null && activity != null && !activity.isFinishing()) {

            ImageDecodeTask decodeTask = new ImageDecodeTask(new DecodeHost(uri, activity, this));
            // The dialog is indeterminate and cancelable, and cancelling it calls a
            // DecodeCancelListener that holds the task.
            progressDialog = ProgressDialog.show(activity, activity.getString(StringRes2.passport_pic_processing), null, true, true,
                    new DecodeCancelListener(decodeTask));
            // Touches outside do not dismiss it, so only a back press can cancel.
            progressDialog.setCanceledOnTouchOutside(false);
            // Started after the dialog is shown, so the dialog covers the whole decode.
            decodeTask.execute();
        }
    }

    /**
     * Explains a missing permission in a non-cancelable dialog. The positive button opens this
     * app's settings page; the negative one answers -5 with the take-photo or select-photo cancel
     * message, chosen by action.
     */
    private void popTipDialog(final Activity activity, String message, final String action) {

        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, PassportStyle.passport_upload_portrait_dialog);
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(activity.getString(StringRes2.passport_group_permission_btn_ok),
                    (dialog, id) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, REQUEST_CODE_PERMISSION_CAMER_FOR_PHOTO);
                    });
            builder.setNegativeButton(activity.getString(StringRes2.passport_group_permission_btn_cancel), (dialog, id) -> {
                if (TextUtils.equals(ACTION_TAKE_PHOTO, action)) {
                    onJSFail(-5, activity.getString(StringRes2.passport_cancel_take_picture));
                } else {
                    onJSFail(-5, activity.getString(StringRes2.passport_cancel_select_photo));
                }
            });
            if (!activity.isFinishing()) {
                builder.create().show();
            }
        }


    }

    /**
     * Treats the camera as usable whenever Privacy.createCamera does not throw; a returned handle
     * is released at once, and a null handle still counts as usable.
     */
    private boolean isCameraEnable() {
        CameraPermission cameraPermission;
        try {
            cameraPermission = Privacy.createCamera(CAMERA_TOKEN, 0);
        } catch (Throwable th) {
            return false;
        }
        if (cameraPermission != null) {
            ((CameraDeviceImpl) cameraPermission).release();
        }
        return true;
    }

    /**
     * Builds a File with the given name inside the passport folder from CIPStorageCenter, creating
     * the folder if needed. It returns null when external storage is not mounted or the folder
     * can't be created, and it does not create the file itself.
     */
    private File getOutputMediaFile(String name) {
        if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            PassportLog.logMessage("getOutputMediaFile", "no sdcard ", "");
            return null;
        }
        Activity act = null;
        if (jsHost() != null) {
            act = jsHost().getActivity();
        }
        File readableFolder = CIPStorageCenter.requestExternalFilePath(act, "passport", "meituan", StorageScope.BOTH);

        boolean externalStorageFolderReady = readableFolder.exists() || readableFolder.mkdirs();

        File mediaFile = null;

        if (externalStorageFolderReady) {
            mediaFile = new File(readableFolder.getPath() + File.separator + name);
        }

        return mediaFile;
    }

    /**
     * Example: a formatted date D gives D.jpg in that folder, returned as a content URI under the
     * authority from ContentUriCopier; it is null when getOutputMediaFile gives no file.
     */
    private Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile(DATE_FORMAT.format(new Date()) + ".jpg");
        if (mediaFile == null) {
            return null;
        }

        Uri photoUrl = FileProvider.getUriForFile(AppContextHolder.context, ContentUriCopier.getFileProviderAuthority(), mediaFile);

        return photoUrl;
    }

    /**
     * Returns the static photoUri, creating it on first use, so the camera launch and its result
     * handler get the same URI. With no activity it answers -4 and returns null.
     */
    private Uri getPhotoUrl() {
        Activity usedActivity = jsHost() != null ? jsHost().getActivity() : null;
        if (usedActivity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("getPhotoUrl", "activity is null", "");
            return null;
        }
        if (photoUri == null) {
            PassportLog.logMessage("getPhotoUrl", " getPhotoUrl 1 ->" + photoUri, "activity is null");
            photoUri = getOutputMediaFileUri();
        }

        PassportLog.logMessage("getPhotoUrl", " getPhotoUrl 2 ->" + photoUri, "");
        return photoUri;
    }

    /**
     * Draws 9000 plus a random value below 1000, giving codes from 9000 to 9999, and redraws while
     * the code is already in sRequestCodes. Example: a draw of 417 gives 9417; with the crop
     * offset 7 the highest launch code is 10006, within the 16 bits that FragmentActivity allows.
     */
    private int getRequestCode() {

        int maxRequestCode = 1000;

        int code = new Random().nextInt(maxRequestCode);

        int initNum = 9000;

        code = initNum + code;

        while (sRequestCodes.contains(code)) {
            code = new Random().nextInt(maxRequestCode);
            code = initNum + code;
        }

        // Recorded so later calls skip this code until onDestroy clears the set.
        sRequestCodes.add(code);

        return code;
    }


    /**
     * Decides how to answer a storage denial: when -7 was seen before asking or is seen now, it
     * answers -5 as a cancel, and otherwise it shows the tip dialog that can open settings. A
     * missing permission guard is only logged.
     */
    private void storagePermissionDenied() {
        Activity activity = null;
        if (jsHost() != null) {
            activity = jsHost().getActivity();
        }
        if (activity == null) {
            onJSFail(-4, Utils.getString(StringRes2.passport_tips_io_error));
            PassportLog.logMessage("storagePermissionDenied", "activity is null", "");
            return;
        }


        IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            PassportLog.logMessage("getFromPhoto", "IPermissionGuard is null", "");
            return;
        }
        int code = permissionGuard.checkPermission(activity, "Storage.read", STORAGE_READ_TOKEN);

        PassportLog.logFormatted("storagePermissionDenied", "denied permission, %d", code);
        boolean isPrivacyForever = code == -7;

        if (isShowReadStorageRationale || isPrivacyForever) {
            onJSFail(-5, activity.getString(StringRes2.passport_cancel_select_photo));
        } else {

            popTipDialog(activity, activity.getString(StringRes2.passport_no_read_photo_gallery_permission), ACTION_SELECT_PHOTO);

        }

    }


    /**
     * Sends the error to the page and also reports it to the portrait monitor. Codes used: -2
     * unknown action, -4 no host activity, permission guard or crop app, -5 user cancel, -6 camera launch
     * failure, -7 camera unavailable, -9 no gallery app, and -51 to -53 missing crop output.
     */
    private void onJSFail(int code, String failDetail) {
        // The page is answered first, then the monitor gets the same code and text.
        jsCallbackError(code, failDetail);
        PortraitMonitor.reportPortraitFailure(code, failDetail);
    }

    /** What the upload target reports to: a failure with its code, or through handler the page's success. */
    public abstract class UploadResultCallback implements AvatarUploadTarget.Callback2 {
        /**
         * Gives implementations of the callback a reference to the enclosing handler.
         */
        public final UploadPortraitJSHandler handler = UploadPortraitJSHandler.this;

        public abstract void onError(int code, String message);
    }

    /** What the decode task works on: the taken photo, the page that took it and this handler. */
    public static final class DecodeHost implements ImageDecodeTask.Host {
        public final Uri uri;
        public final Activity activity;
        public final UploadPortraitJSHandler handler;

        public DecodeHost(Uri uri, Activity activity, UploadPortraitJSHandler handler) {
            this.uri = uri;
            this.activity = activity;
            this.handler = handler;
        }
    }

    /**
     * Returns what ContentUriCopier.isFileProviderUri says for the URI; the crop result fallback
     * uses it as its existence test.
     */
    public static boolean isFileExist(Uri imageUri) {
        boolean res = ContentUriCopier.isFileProviderUri(imageUri);
        return res;
    }

    /**
     * Returns a fixed constant string as this handler's signature.
     */
    @Override
    public String getSignature() {

        return "hiL5dT4a7NHDtEAMRuba8NDv61TPC1ZYrz2hkpdTk8myHfI7w9H1JxEqXTUh41rsbprbocZfka+emWb7BePvuQ==";
    }
}
