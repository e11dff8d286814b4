/** Stand-in for the maker's QR scanner SDK: the scan page's controller: its camera, whether scanning is paused, and whether the next frame starts a new timing. */
package com.meituan.android.edfu.mbar.view;

import com.meituan.android.edfu.mbar.camera.CameraController;

public class ScanController {
    public final CameraController cameraController;
    public volatile boolean paused;
    public volatile boolean pendingReset = true;

    public ScanController(CameraController cameraController) {
        this.cameraController = cameraController;
    }
}
