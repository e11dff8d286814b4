/*
 * Loads debug switches from the "HORN_DEBUG" storage into HornGlobals: the global debug and mock
 * flags, plus every other stored boolean as a per-key flag. It then signals completion through
 * onDebugSettingsLoaded.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.Map;

public final class DebugSettingsLoader implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Context context = HornGlobals.appContext;
        try {
            synchronized (HornGlobals.debugLock) {
                // The storage handle is created once, under debugLock, and reused on later loads.
                if (HornGlobals.debugStorage == null) {
                    HornGlobals.debugStorage = CIPStorageCenter.instance(context, "HORN_DEBUG", 2);
                }
                HornGlobals.debugEnabled = HornGlobals.debugStorage.getBoolean("horn_debug", false);
                HornGlobals.mockEnabled = HornGlobals.debugStorage.getBoolean("horn_mock", false);
                Map<String, ?> all = HornGlobals.debugStorage.getAll();
                if (all != null) {
                    // Every stored boolean except the mock switch is a per-key debug flag.
                    for (Map.Entry<String, ?> entry : all.entrySet()) {
                        if ((entry.getValue() instanceof Boolean) && !"horn_mock".equals(entry.getKey())) {
                            HornGlobals.debugFlags.put(entry.getKey(), (Boolean) entry.getValue());
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        // This is reached even when loading threw, so waiters still proceed; the flags keep
        // whatever values they had before the failure.
        HornGlobals.onDebugSettingsLoaded();
    }
}
