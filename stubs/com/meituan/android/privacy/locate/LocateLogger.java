/** Stand-in for the privacy SDK's location-cache log channel: writes to android.util.Log. */
package com.meituan.android.privacy.locate;

import android.util.Log;

public final class LocateLogger {
    private LocateLogger() {
    }

    public static void log(String msg) {
        Log.d("PrivacyLocate", msg);
    }
}
