/*
 * Handles the shutter button. A click installs a BitmapCaptureCallback wrapping a MaskDrawListener
 * on the camera controller, then asks the raw camera for a JPEG through CameraPictureCallback. If
 * taking the picture throws, the failure is logged and null is reported to the installed callback.
 * MaskDrawListener drops a null bitmap and otherwise posts a CaptureRunnable to the mask's
 * main-thread handler, which shows the image for the user.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraPictureCallback;
import com.meituan.android.edfu.cardscanner.presenter.CaptureTarget;
import com.meituan.android.edfu.cardscanner.presenter.CardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.BitmapCaptureCallback;
import com.meituan.android.edfu.utils.LogManager;
import com.meituan.android.edfu.utils.Logger;
import com.meituan.android.privacy.interfaces.CameraPermission;
import com.meituan.android.privacy.interfaces.def.CameraDeviceImpl;

public final class TakePictureListener implements View.OnClickListener {

    public final AbstractMaskView maskView;

    public TakePictureListener(AbstractMaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public final void onClick(View v) {
        Logger.log(maskView.tag, "take picture");
        CaptureTarget presenter = maskView.presenter;
        CaptureTarget.CaptureListener listener = new MaskDrawListener(this);
        CardPresenter basePresenter = (CardPresenter) presenter;
        // The callback is installed before takePicture so it is in place when the JPEG comes back.
        basePresenter.cameraView.getCameraController().callback = new BitmapCaptureCallback(listener);
        CameraController cameraController = basePresenter.cameraView.getCameraController();
        CameraPermission camera = cameraController.camera;
        // With no camera, or no raw camera inside it, the click does nothing and no callback
        // fires.
        if (camera != null) {
            try {
                CameraPictureCallback jpegCallback = new CameraPictureCallback(cameraController);
                Camera rawCamera = ((CameraDeviceImpl) camera).camera;
                if (rawCamera != null) {
                    rawCamera.takePicture(null, null, jpegCallback);
                }
            } catch (Exception e) {
                LogManager.getInstance()
                        .log("CameraManager", "EdfuCameraManager takePicture failed:" + e.getMessage());
                // Reads back the callback set above, so the failure reaches the same listener
                // chain as a normal capture.
                CameraController.CameraCaptureCallback callback = cameraController.callback;
                if (callback != null) {
                    callback.onBitmapCaptured(null);
                }
            }
        }
    }

    public static final class MaskDrawListener implements CaptureTarget.CaptureListener {
        final TakePictureListener outer;

        MaskDrawListener(TakePictureListener outer) {
            this.outer = outer;
        }

        @Override
        public void onCapture(final Bitmap bitmap) {
            // A null bitmap, as reported on a capture failure, adds no preview.
            if (bitmap == null)
                return;
            outer.maskView.handler.post(new CaptureRunnable(this, bitmap));
        }
    }
}
