/** Stand-in for the maker's Cronet SDK log: joins the message parts into one line and writes it to the Android log. */
package com.meituan.cronet.util;

import android.util.Log;

public final class CronetLog {
    private static final String TAG = "cronet";

    private CronetLog() {}

    public static StringBuilder join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb;
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts).toString());
    }

    public static void debug(Object... parts) {
        Log.d(TAG, join(parts).toString());
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
