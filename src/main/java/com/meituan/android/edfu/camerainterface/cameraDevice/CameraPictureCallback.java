/*
 * Receives encoded image bytes from an Android camera capture, then decodes and rotates them on an
 * executor thread and hands the resulting Bitmap to the controller's callback. Empty data, a
 * failed decode, or running out of memory while decoding or rotating each deliver null to that
 * callback instead. The controller supplies the shared state: its callback, its cameraInfo for
 * facing and sensor orientation, and its cameraDevice, whose preview is restarted right after the
 * background work is queued.
 */
package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;

import com.meituan.android.edfu.utils.CameraLogger;
import com.sankuai.android.jarvis.Jarvis;

/**
 * 拍照回调
 */
public final class CameraPictureCallback implements Camera.PictureCallback {
    /**
     * Controller whose callback, cameraInfo and cameraDevice fields are read during each capture.
     */
    public final CameraController cameraManager;

    public CameraPictureCallback(CameraController cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public final void onPictureTaken(final byte[] data, Camera camera) {

        // The work is queued on an executor obtained from Jarvis, so this method returns before
        // decoding finishes and the callback runs on that executor's thread.
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                CameraLogger.getInstance().log("CameraManager",
                        "EdfuCameraManager takePicture return" + ((data == null) ? "data is null" : "data not null, data length is " + data.length));
                // No bytes means nothing to decode, so the callback still gets a result, null, and
                // is never left waiting.
                if (data == null || data.length == 0) {
                    if (cameraManager.callback != null) {
                        cameraManager.callback.onBitmapCaptured(null);
                    }
                    return;
                }

                Bitmap decodedImage;
                final BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    // Decoding can fail by returning null or by throwing OutOfMemoryError; both
                    // paths report null.
                    decodedImage = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    if (decodedImage == null) {
                        if (cameraManager.callback != null) {
                            cameraManager.callback.onBitmapCaptured(null);
                        }
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    CameraLogger.getInstance().log("CameraManager", "EdfuCameraManager decode byte array out of memory");
                    if (cameraManager.callback != null) {
                        cameraManager.callback.onBitmapCaptured(null);
                    }
                    return;
                }
                final Matrix matrix = new Matrix();
                // Rotation of the sensor image relative to the natural device orientation; front camera is mirrored
                final Camera.CameraInfo cameraInfo = cameraManager.cameraInfo;
                // Normalised to 0–359; for example a back camera with orientation 90 gives (90 +
                // 360) % 360 = 90.
                final int displayOrientation = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (360 - cameraInfo.orientation % 360) % 360
                        : (cameraInfo.orientation + 360) % 360;
                if (cameraManager.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Front images are rotated 270 degrees about the centre, then flipped
                    // horizontally, because postScale is applied after the rotation.
                    matrix.setRotate(270, (float) decodedImage.getWidth() / 2,
                            (float) decodedImage.getHeight() / 2);
                    matrix.postScale(-1f, 1f);
                } else {
                    // for nexus 5x
                    if ("Nexus 5X".equals(Build.MODEL)) {
                        // On this model the back camera also gets a fixed 270-degree rotation
                        // instead of the sensor-derived angle.
                        matrix.setRotate(270, (float) decodedImage.getWidth() / 2,
                                (float) decodedImage.getHeight() / 2);
                    } else {
                        matrix.setRotate(displayOrientation, (float) decodedImage.getWidth() / 2,
                                (float) decodedImage.getHeight() / 2);
                    }
                }
                Bitmap oriImg = null;
                try {
                    oriImg = Bitmap.createBitmap(decodedImage, 0, 0, decodedImage.getWidth(), decodedImage.getHeight(), matrix, true);
                    // createBitmap can return the source itself when no change is needed, so the
                    // source is recycled only when a new bitmap was made.
                    if (decodedImage != oriImg) {
                        decodedImage.recycle();
                        decodedImage = oriImg;
                    }
                } catch (OutOfMemoryError e) {
                    CameraLogger.getInstance().log("CameraManager", "EdfuCameraManager create bitmap out of memory");
                    if (cameraManager.callback != null) {
                        cameraManager.callback.onBitmapCaptured(null);
                    }
                    return;
                }
                if (cameraManager.callback != null) {
                    cameraManager.callback.onBitmapCaptured(decodedImage);
                }
            }
        });
        // Preview stops after a picture is taken, so it is restarted here at once, without waiting
        // for the decode.
        cameraManager.cameraDevice.startPreview();
    }
}
