/** Stand-in for the analytics SDK's time sync helper: events carry the server time once the network clock has synced. */
package com.meituan.android.common.statistics.utils;

import com.meituan.android.time.SntpClock;

public final class TimeSyncUtils {
    private TimeSyncUtils() {
    }

    public static boolean isSyncEnabled() {
        return SntpClock.isSynced();
    }
}
