/** Stand-in for the maker's location SDK: its log, over android.util.Log. */
package com.sankuai.meituan.location.core.logs;

import android.util.Log;

public final class LocateLog {
    private static final String TAG = "MTLocation";

    private LocateLog() {
    }

    /** Logs at the android.util.Log level; report asks for upload, which has no service here. */
    public static void log(int level, String message, boolean report) {
        Log.println(level, TAG, message);
    }

    public static void reportException(String where, Throwable e) {
        Log.e(TAG, where, e);
    }
}
