/** Stand-in for the maker's push SDK: its logger, writing to android.util.Log. */
package com.dianping.base.push.pushservice;

import android.util.Log;

public final class PushLogger {
    private static final String PREFIX = "DPPush-";

    private PushLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
