/** Stand-in for the vivo push SDK (a device push service, not served): its logger, writing to android.util.Log. */
package com.vivo.push.util;

import android.util.Log;

public final class t {
    private t() {}

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
