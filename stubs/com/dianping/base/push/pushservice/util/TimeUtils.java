/** Stand-in for the maker's push SDK: the clock that message expiry is checked against. */
package com.dianping.base.push.pushservice.util;

import android.content.Context;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long currentTime(Context context) {
        return System.currentTimeMillis();
    }
}
