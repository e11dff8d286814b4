/** Stand-in for the maker's edfu scanning SDK: the camera manager log, written to android.util.Log. */
package com.meituan.android.edfu.utils;

import android.util.Log;

public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.i("edfu-" + tag, String.valueOf(message));
    }
}
