package com.sankuai.meituan.retrofit2;

import android.util.Log;

/** Stand-in for the maker's retrofit: its log, to android.util.Log. */
public final class Logger {
    private static final String TAG = "retrofit";

    private Logger() {
    }

    /** Where a component's log lines go. */
    public interface Callback {
        void log(String msg);
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Requests whose URL is empty are not logged. */
    public static boolean shouldSkip(String url) {
        return url == null || url.isEmpty();
    }
}
