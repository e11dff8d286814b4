package com.dianping.monitor;

import android.util.Log;

/** Stand-in for the maker's monitor SDK log: writes to android.util.Log. */
public final class MonitorLog {
    static final String TAG = "Monitor";

    private MonitorLog() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, String.valueOf(t), t);
    }
}
