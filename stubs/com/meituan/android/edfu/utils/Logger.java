/** Stand-in for the maker's edfu scanning SDK: its log, written to android.util.Log. */
package com.meituan.android.edfu.utils;

import android.util.Log;

public final class Logger {
    /** Where caught scanning errors are reported. */
    public static ErrorReporter errorReporter = new ErrorReporter();

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d("edfu-" + tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i("edfu-" + tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i("edfu-" + tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e("edfu-" + tag, String.valueOf(message));
    }
}
