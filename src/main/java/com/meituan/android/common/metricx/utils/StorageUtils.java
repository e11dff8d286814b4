/*
 * Reports the total and available bytes of the file system holding a path as a Pair. Both values
 * are -1 when StatFs fails.
 */
package com.meituan.android.common.metricx.utils;

import android.os.StatFs;
import android.util.Pair;

public final class StorageUtils {
    public static Pair<Long, Long> getStorageInfo(String path) {
        long total = -1;
        long free = -1;
        try {
            StatFs statFs = new StatFs(path);
            total = statFs.getTotalBytes();
            free = statFs.getAvailableBytes();
        } catch (Throwable e) {
            // The log call is wrapped as well, so a logging failure cannot escape.
            try {
                MetricsLog.debugThrowable("Metricx", "getStorageOfPath:", e);
            } catch (Throwable e2) {
            }
        }
        return new Pair<>(total, free);
    }
}
