/** Stand-in for the maker's JS bridge map component: its log (android.util.Log priorities). */
package com.meituan.msi.lib.map.utils;

import android.util.Log;

public final class MapLogger {
    private MapLogger() {
    }

    public static void log(int priority, String message) {
        Log.println(priority, "MsiMap", String.valueOf(message));
    }
}
