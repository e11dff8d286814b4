/** Stand-in for the maker's camera SDK: the camera device; its preview frames go to a FrameCallback. */
package com.meituan.android.edfu.camerainterface.cameraDevice;

public interface CameraDevice {
    /** Told each preview frame: its bytes, size, row stride, camera format and rotation. */
    interface FrameCallback {
        void onPreviewFrame(byte[] data, int width, int height, int stride, int cameraFormat, int orientation);
    }
}
