package com.sankuai.meituan.kernel.net.utils;

import android.util.Log;

/** Stand-in for the maker's network kernel log: to android.util.Log. */
public final class NetLogger {
    private NetLogger() {
    }

    public static void log(String msg) {
        Log.d("NetKernel", String.valueOf(msg));
    }
}
