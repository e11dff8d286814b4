/*
 * Singleton factory that opens a device camera and returns it wrapped in a CameraDeviceImpl,
 * exposed through the CameraPermission type. openBackCamera looks for the first back-facing camera
 * and otherwise opens camera 0. openCamera opens the caller's index directly. Both throw before
 * opening anything when the device reports zero cameras.
 */
package com.meituan.android.privacy.interfaces;

import android.hardware.Camera;

import com.meituan.android.privacy.interfaces.def.CameraDeviceImpl;

public final class CameraProvider {

    private CameraProvider() {
    }

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile CameraProvider instance;

    public static CameraProvider getInstance() {
        if (instance == null) {
            synchronized (CameraProvider.class) {
                if (instance == null) {
                    instance = new CameraProvider();
                }
            }
        }
        return instance;
    }

    public final CameraPermission openBackCamera() {
        CameraDeviceImpl cameraDevice = new CameraDeviceImpl();

        int cameras = Camera.getNumberOfCameras();
        if (cameras == 0) throw new IllegalArgumentException("DefCamera: No camera found");
        int camId;
        // Stops at the first back-facing index; for two cameras with 0 front and 1 back, camId
        // ends as 1.
        for (camId = 0; camId < cameras; camId++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(camId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        // Fall back to camera 0 when no back-facing camera was found
        cameraDevice.camera = camId < cameras ? Camera.open(camId) : Camera.open(0);

        return cameraDevice;
    }

    public final CameraPermission openCamera(int id) {
        CameraDeviceImpl cameraDevice = new CameraDeviceImpl();
        int cameras = Camera.getNumberOfCameras();
        if (cameras == 0) throw new IllegalArgumentException("DefCamera: No camera found");
        cameraDevice.camera = Camera.open(id);
        return cameraDevice;
    }

}
