package com.dianping.nvtunnelkit.logger;

import android.util.Log;

/** Stand-in for the maker's tunnel kit log: to android.util.Log. */
public final class Logger {
    private static final String TAG = "nvtunnelkit";
    /** Whether callers should emit their verbose logs. */
    public static volatile boolean enabled = true;

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logThrowable(String tag, Throwable t) {
        logThrowable(tag, String.valueOf(t), t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
