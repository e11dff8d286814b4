/** Stand-in for the maker's tunnel kit: whether its native tunnel library loads on this device. */
package com.dianping.nvtunnelkit.utils;

import android.content.Context;

public final class TunnelKitUtils {
    private TunnelKitUtils() {
    }

    public static boolean isTunnelAvailable(Context context) {
        try {
            System.loadLibrary("nvtunnelkit");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
