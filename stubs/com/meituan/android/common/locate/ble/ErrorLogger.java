package com.meituan.android.common.locate.ble;

import android.util.Log;

import com.meituan.android.common.locate.platform.logs.LocateLogger;

/** Stand-in for the maker's locate SDK error log: writes the message and the stack trace to the locate log. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logException(Throwable e, StringBuilder message) {
        LocateLogger.log(message.append(Log.getStackTraceString(e)).toString(), 3);
    }
}
