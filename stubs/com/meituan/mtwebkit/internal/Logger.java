/** Stand-in for the maker's WebView kernel: its log, written to android.util.Log. */
package com.meituan.mtwebkit.internal;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message, Throwable error) {
        Log.i("MTWebView-" + tag, String.valueOf(message), error);
    }

    public static void error(String tag, String message) {
        Log.e("MTWebView-" + tag, String.valueOf(message));
    }
}
