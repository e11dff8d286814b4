/*
 * Static holder for a previous process's exit details. AppInitTask uses lastExitInfo only when
 * cachedPid matches the stored pid, and -1 marks that nothing is cached.
 */
package com.meituan.metrics.common;

import android.app.ApplicationExitInfo;
import android.os.Debug;

public final class ExitInfoCache {
    public static int cachedPid = -1;
    public static int cachedReason = -1;
    public static int cachedImportance = -1;
    public static int cachedPss = -1;
    public static ApplicationExitInfo lastExitInfo;
    public static long timestamp;
    public static Debug.MemoryInfo memoryInfo;
}
