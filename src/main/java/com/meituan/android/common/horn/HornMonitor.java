/*
 * Static holder for an optional monitor; log reads the field once into a local and forwards
 * messages to it, dropping them while none is set.
 */
package com.meituan.android.common.horn;

import androidx.annotation.Nullable;

public final class HornMonitor {

    @Nullable
    public static com.meituan.android.common.horn.extra.monitor.HornMonitor monitor = null;

    public static void log(String message) {
        com.meituan.android.common.horn.extra.monitor.HornMonitor temp =
                monitor;
        if (temp != null) {
            temp.log(message);
        }
    }

}
