package com.dianping.networklog.util;

import android.util.Log;

/** Stand-in for the maker's Logan SDK: its debug log, to android.util.Log. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String msg) {
        Log.d("LoganDebug", String.valueOf(msg));
    }
}
