/** Stand-in for the maker's QR scanner SDK: owns the decode thread (null while stopped) and the callback decode results go to. */
package com.meituan.android.edfu.mbar.camera.decode.impl;

import com.meituan.android.edfu.mbar.util.c_2;

public class DecodeManager {
    public DecodeThread decodeThread;
    public final c_2.c_3 callback;

    public DecodeManager(c_2.c_3 callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        if (decodeThread == null) {
            decodeThread = new DecodeThread();
        }
    }

    public synchronized void stop() {
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }
}
