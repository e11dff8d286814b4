/** Stand-in for the maker's edfu scanning SDK: the camera log, written to android.util.Log. */
package com.meituan.android.edfu.utils;

import android.util.Log;

public final class CameraLogger {
    private static final CameraLogger INSTANCE = new CameraLogger();

    private CameraLogger() {
    }

    public static CameraLogger getInstance() {
        return INSTANCE;
    }

    public static void log(String tag, String message) {
        Log.i("edfu-camera-" + tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e("edfu-camera-" + tag, String.valueOf(message));
    }
}
