/** Stand-in for the maker's network bridge logger: writes to android.util.Log. */
package com.sankuai.meituan.kernel.net.msi.log;

import android.util.Log;

public final class MsiLogger {
    private static final String TAG = "msi-network";

    private MsiLogger() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
