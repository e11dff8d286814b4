/** Stand-in for the maker's page-routing hook SDK (arbiter): debug switch and error reports to android.util.Log. */
package com.sankuai.meituan.arbiter.hook;

import android.os.Bundle;
import android.util.Log;

public final class ArbiterHook {
    private static final String TAG = "ArbiterHook";

    private ArbiterHook() {
    }

    /** The hook's debug mode is off in this build. */
    public static boolean isDebug() {
        return false;
    }

    public static void reportError(String tag, Throwable error) {
        Log.e(TAG, tag, error);
    }

    public static void reportError(String tag, Throwable error, Bundle extras) {
        Log.e(TAG, tag + (extras == null ? "" : " " + extras), error);
    }
}
