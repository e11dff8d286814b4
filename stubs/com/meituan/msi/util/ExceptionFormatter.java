/** Stand-in for the maker's JS bridge log helper: a log line for a caught exception. */
package com.meituan.msi.util;

import android.util.Log;

public final class ExceptionFormatter {
    private ExceptionFormatter() {
    }

    public static String format(String where, Throwable e) {
        return where + " exception: " + Log.getStackTraceString(e);
    }
}
