/**
 * Stand-in for the maker's camera SDK: the state of the camera device behind a camera view. The
 * device is opened through the privacy SDK's camera; until one is handed in, the controller stays
 * closed and nothing is captured.
 */
package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.privacy.interfaces.CameraPermission;
import com.meituan.android.privacy.interfaces.def.CameraDeviceImpl;

@SuppressWarnings("deprecation")
public class CameraController {
    /** Told the captured picture, or null when the capture failed. */
    public interface CameraCaptureCallback {
        void onBitmapCaptured(Bitmap bitmap);
    }

    /** The opened camera, or null while closed. */
    public CameraPermission camera;
    /** The raw device of the opened camera; its preview restarts after a picture. */
    public Camera cameraDevice;
    public Camera.Parameters parameters;
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    public CameraCaptureCallback callback;
    public FocusController focusController = new FocusController();
    public boolean autoFocus;
    public boolean continuousFocus;
    public int pictureWidth;
    public int pictureHeight;
    public AspectRatio aspectRatio = AspectRatio.of(16, 9);

    public boolean isOpened() {
        return camera != null;
    }

    /** Picks the focus mode for the flags; applied with the parameters when the camera is open. */
    public void updateFocusMode(boolean auto, boolean continuous) {
        if (parameters == null) {
            return;
        }
        if (continuous && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (auto && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    /** Stops focusing and releases the camera. */
    public void stop() {
        focusController.stop();
        if (camera instanceof CameraDeviceImpl) {
            ((CameraDeviceImpl) camera).release();
        }
        camera = null;
        cameraDevice = null;
        parameters = null;
    }
}
