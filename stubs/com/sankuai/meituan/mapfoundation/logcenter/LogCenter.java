/** Stand-in for the maker's map foundation log center: logs to android.util.Log. */
package com.sankuai.meituan.mapfoundation.logcenter;

import android.util.Log;

public final class LogCenter {
    private static final String TAG = "mapfoundation";

    private LogCenter() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(int priority, String msg) {
        Log.println(priority, TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
