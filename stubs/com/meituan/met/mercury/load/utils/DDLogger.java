// Mercury loader's logger: writes to android.util.Log, with the extra object when given.
package com.meituan.met.mercury.load.utils;

import android.util.Log;

public final class DDLogger {
    private static final String TAG = "DDLoader";

    private DDLogger() {
    }

    public static void info(String message, Object extra) {
        Log.i(TAG, extra == null ? message : message + " " + extra);
    }

    public static void debug(String tag, String message, Object extra) {
        Log.d(TAG, tag + " " + (extra == null ? message : message + " " + extra));
    }

    public static void log(TimingLog timingLog) {
        Log.i(TAG, String.valueOf(timingLog));
    }
}
