/** Stand-in for the maker's security guard SDK: its log channel, written to android.util.Log. */
package com.meituan.android.common.utils.mtguard.MTGLog;

import android.util.Log;

public final class MTGuardLog {
    private static final String TAG = "MTGuard";

    private MTGuardLog() {
    }

    public static void setLogan(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void setErrorLogan(Throwable error) {
        Log.e(TAG, "error", error);
    }
}
