/** Stand-in for the maker's push SDK: its logger, writing to android.util.Log; a PushLogger instance takes the SDK's log lines elsewhere. */
package com.dianping.base.push.pushservice;

import android.util.Log;

public interface PushLogger {
    String PREFIX = "DPPush-";

    void log(String msg);

    static void log(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    static void d(String tag, String msg, Throwable t) {
        Log.d(PREFIX + tag, String.valueOf(msg), t);
    }

    static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
