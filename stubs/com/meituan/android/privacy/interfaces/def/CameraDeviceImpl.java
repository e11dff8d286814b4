/** Stand-in for the maker's privacy SDK: the camera handed out by CameraProvider, over android.hardware.Camera. */
package com.meituan.android.privacy.interfaces.def;

import android.hardware.Camera;

import com.meituan.android.privacy.interfaces.CameraPermission;

@SuppressWarnings("deprecation")
public class CameraDeviceImpl implements CameraPermission {
    public Camera camera;

    public Camera.Parameters getParameters() {
        return camera == null ? null : camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        if (camera != null) {
            camera.setParameters(parameters);
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
