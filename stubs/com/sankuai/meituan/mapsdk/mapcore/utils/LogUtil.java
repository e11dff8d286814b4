/** Stand-in for the maker's map SDK logger: logs to android.util.Log. */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "mtmap";

    private LogUtil() {
    }

    public static void log(int priority, String msg) {
        Log.println(priority, TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
