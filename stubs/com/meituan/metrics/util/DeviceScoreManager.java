package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/** Stand-in for the metrics SDK's device facts: memory class of the app, total phone memory, the heap the app holds, and whether a su binary is present. */
public final class DeviceScoreManager {
    private DeviceScoreManager() {
    }

    /** Largest heap the app may use, in MB. */
    public static String getMaxMemApp(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? "" : String.valueOf(am.getLargeMemoryClass());
    }

    /** Total memory of the phone, in MB. */
    public static String getTotalMemPhone(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem / (1024 * 1024));
    }

    /** Java heap the app holds now, in MB. */
    public static String getTotalMemApp() {
        return String.valueOf(Runtime.getRuntime().totalMemory() / (1024 * 1024));
    }

    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
