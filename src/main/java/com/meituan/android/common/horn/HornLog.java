/*
 * Logs to the "HORN_DEBUG" tag only while HornGlobals.debugEnabled is set. It returns Log's
 * result, or -1 when the message is suppressed.
 */
package com.meituan.android.common.horn;

import android.util.Log;

public final class HornLog {
    public static int debug(String message) {
        if (HornGlobals.debugEnabled) {
            return Log.d("HORN_DEBUG", message);
        }
        return -1;
    }

    public static int error(String message) {
        if (HornGlobals.debugEnabled) {
            return Log.e("HORN_DEBUG", message);
        }
        return -1;
    }
}
