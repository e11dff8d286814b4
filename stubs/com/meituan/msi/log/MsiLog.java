/** Stand-in for the maker's JS bridge logger: writes to android.util.Log. */
package com.meituan.msi.log;

import android.util.Log;

public final class MsiLog {
    private static final String TAG = "msi";

    private MsiLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static String formatThrowable(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String throwableToString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static void report(java.util.Map<String, ?> tags, Object data, String metric, int value, double rate) {
        Log.i(TAG, metric + " " + tags + " " + data + " " + value);
    }
}
