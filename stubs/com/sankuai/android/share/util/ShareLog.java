/** Stand-in for the maker's share SDK logger: logs to android.util.Log. */
package com.sankuai.android.share.util;

import android.util.Log;

public final class ShareLog {
    private static final String TAG = "share";

    private ShareLog() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
