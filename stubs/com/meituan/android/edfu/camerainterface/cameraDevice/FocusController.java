/** Stand-in for the maker's camera SDK: the loop that asks the camera to focus again and again. */
package com.meituan.android.edfu.camerainterface.cameraDevice;

public class FocusController {
    public volatile boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
