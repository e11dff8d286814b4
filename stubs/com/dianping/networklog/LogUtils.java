package com.dianping.networklog;

import android.util.Log;

/** Stand-in for the maker's Logan SDK: its internal log, to android.util.Log. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String msg) {
        Log.d("Logan", String.valueOf(msg));
    }

    public static void debug(String tag) {
        Log.d("Logan", String.valueOf(tag));
    }

    /** Marks that the named part of Logan passed a checkpoint. */
    public static void logEvent(String tag) {
        Log.v("Logan", String.valueOf(tag));
    }

    /** The log tag of a Logan part. */
    public static String buildTag(String tag) {
        return "Logan-" + tag;
    }
}
