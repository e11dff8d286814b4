/** Stand-in for the arbiter hook SDK's debug log: writes to android.util.Log while the hook is in debug mode. */
package com.sankuai.meituan.arbiter.hook;

import android.util.Log;

public final class DebugLogUtil {
    private static final String TAG = "ArbiterHook";

    private DebugLogUtil() {
    }

    /** Logs the parts joined together, e.g. log("key=", key). */
    public static void log(Object... parts) {
        if (ArbiterHook.isDebug()) {
            StringBuilder builder = new StringBuilder();
            for (Object part : parts) {
                builder.append(part);
            }
            Log.d(TAG, builder.toString());
        }
    }

    public static void d(String message) {
        if (ArbiterHook.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
