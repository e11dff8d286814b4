/** Stand-in for the maker's Horn config SDK: the process-wide state of the legacy Horn client and its stored debug flags. */
package com.meituan.android.common.horn;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HornGlobals {
    public static volatile Context appContext;
    public static volatile boolean debugEnabled;
    public static volatile boolean mockEnabled;
    public static final Object debugLock = new Object();
    public static volatile CIPStorageCenter debugStorage;
    public static final Map<String, Boolean> debugFlags = new ConcurrentHashMap<>();

    /** Keeps the flag in memory and writes it to the "HORN_DEBUG" store that DebugSettingsLoader reads back. */
    public static void applyFlag(Context context, String key, boolean enabled) {
        if (key == null) {
            return;
        }
        debugFlags.put(key, enabled);
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return;
        }
        synchronized (debugLock) {
            if (debugStorage == null) {
                debugStorage = CIPStorageCenter.instance(ctx, "HORN_DEBUG", 2);
            }
        }
        debugStorage.setBoolean(key, enabled);
    }
}
