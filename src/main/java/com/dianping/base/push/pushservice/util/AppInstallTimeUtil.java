/*
 * Reads the app's first install time from PackageManager once and caches it, logging rather than
 * throwing when the lookup fails.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;

import com.dianping.base.push.pushservice.PushLogger;

public final class AppInstallTimeUtil {
    public static boolean enabled = false;

    public static final class InstallTimeCache {
        /**
         * -1 means "not loaded yet", and it stays -1 after a null context or a failed lookup, so a
         * later call tries again.
         */
        public static long installTime = -1L;
        public static String label = "";
    }

    public static long getFirstInstallTime(Context context) {
        if (InstallTimeCache.installTime == -1L && context != null) {
            try {
                InstallTimeCache.installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).firstInstallTime;
            } catch (Throwable th) {
                PushLogger.log("DeviceUtil", new StringBuilder("getFirstInstallTime error : ").append(th.getMessage()).toString());
            }
        }
        // Callers get -1 whenever no install time could be read.
        return InstallTimeCache.installTime;
    }
}
