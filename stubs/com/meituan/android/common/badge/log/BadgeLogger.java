/** Stand-in for the maker's device badge SDK: writes its messages to the Android log. */
package com.meituan.android.common.badge.log;

import android.util.Log;

public class BadgeLogger {
    public void log(int level, String tag, String message, Throwable error) {
        int priority = level >= 3 ? Log.ERROR : level == 2 ? Log.WARN : Log.DEBUG;
        Log.println(priority, tag == null ? "badge" : tag, message + (error == null ? "" : " " + error));
    }
}
