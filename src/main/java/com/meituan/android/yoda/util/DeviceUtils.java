/*
 * Compares the device's Build.MODEL against a fixed set of model strings, ignoring case, for
 * device-specific compatibility handling.
 */
package com.meituan.android.yoda.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * 用于设备相关的兼容性处理
 */
public final class DeviceUtils {

    /**
     * @return true if Build.MODEL matches one of the listed models (case-insensitive)
     */
    public static boolean isBlacklistedModel() {
        String model = Build.MODEL;
        // A null or empty model never matches, so the method returns false before any comparison.
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        return model.equalsIgnoreCase("RLI-AN00")
                || model.equalsIgnoreCase("RLI-N29")
                || model.equalsIgnoreCase("TAH-AN00")
                || model.equalsIgnoreCase("TAH-N29")
                || model.equalsIgnoreCase("TAH-AN00m")
                || model.equalsIgnoreCase("RHA-AN00m");
    }
}
