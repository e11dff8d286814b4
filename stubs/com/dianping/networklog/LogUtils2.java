package com.dianping.networklog;

import android.util.Log;

/** Stand-in for the maker's Logan SDK: its internal log, to android.util.Log. */
public final class LogUtils2 {
    private LogUtils2() {
    }

    public static void log(String msg) {
        Log.d("Logan", String.valueOf(msg));
    }
}
