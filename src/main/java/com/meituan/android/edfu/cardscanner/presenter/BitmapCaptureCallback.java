/*
 * Adapts the camera's capture callback to a CaptureListener, forwarding each captured bitmap to
 * the listener given at construction. Nothing is forwarded when the listener or the bitmap is
 * null.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;

public final class BitmapCaptureCallback implements CameraController.CameraCaptureCallback {

    public final CaptureTarget.CaptureListener listener;

    public BitmapCaptureCallback(CaptureTarget.CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBitmapCaptured(Bitmap bitmap) {
        // A null listener makes this callback a no-op, so it can be built without one.
        if (listener != null) {
            if (bitmap != null) {

                // hands the captured frame to the mask drawer's view
                listener.onCapture(bitmap);

            } else {
                new IllegalStateException("bitmap is null");
            }
        }
    }

}
