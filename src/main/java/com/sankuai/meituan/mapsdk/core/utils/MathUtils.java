/*
 * Static helpers for offset normalization, value clamping, flag normalization and reading the
 * device's OpenGL ES version string.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.sankuai.meituan.mapsdk.mapcore.MapSdkInitializer;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;

import java.util.concurrent.atomic.AtomicInteger;

public final class MathUtils {

    public static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Read once from MapConfig when the class loads. When on, normalizeOffset keeps negative
     * offsets as they are.
     */
    public static boolean removeAbsFilterFix = MapConfig.isRemoveAbsFilterFixOn();

    public MathUtils() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }

    /**
     * Shifts the offset by 1000. With the flag off, a non-positive offset is first made positive,
     * so -5 gives 1005; with it on, -5 gives 995.
     */
    public static float normalizeOffset(float offset) {
        float res;
        if (removeAbsFilterFix) {
            res = offset;
        } else {
            res = offset <= 0 ? Math.abs(offset) : offset;
        }
        return res + 1000.0F;
    }

    /**
     * Any failure, such as a missing app context or system service, is swallowed and the empty
     * string is returned.
     */
    public static String getGlEsVersion2() {
        String glEsVersion2 = "";
        try {
            ActivityManager activityManager = (ActivityManager) MapSdkInitializer.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo deviceConfigurationInfo = activityManager.getDeviceConfigurationInfo();
            glEsVersion2 = deviceConfigurationInfo.getGlEsVersion();
        } catch (Exception e) {}
        return glEsVersion2;
    }

    /**
     * Limits value to 0..1. NaN fails both comparisons and is returned unchanged.
     */
    public static float clampUnit(float value) {
        value = value < 0 ? 0 : value;
        value = value >= 1 ? 1 : value;
        return value;
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps 0 and 1 to 1 and returns every other value unchanged.
     */
    public static int normalizeFlag(int flag) {
        flag = (flag == 0 || flag == 1) ? 1 : flag;
        return flag;
    }
}
