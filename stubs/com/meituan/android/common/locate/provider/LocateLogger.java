package com.meituan.android.common.locate.provider;

import android.util.Log;

/** Stand-in for the maker's locate SDK provider log: writes to android.util.Log. */
public final class LocateLogger {
    private LocateLogger() {
    }

    public static void log(String msg, String detail) {
        Log.d("MtLocate", msg + " " + detail);
    }
}
