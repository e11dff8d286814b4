/** Stand-in for the maker's map SDK ThreadUtil: posts work to the main thread. */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    public static void post(Runnable runnable) {
        if (runnable != null) handler.post(runnable);
    }
}
