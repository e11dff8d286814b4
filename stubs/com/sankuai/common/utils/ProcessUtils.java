/** Stand-in for the maker's common utils: process name and role of the running process. */
package com.sankuai.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class ProcessUtils {
    private static volatile String processName;

    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        String name = processName;
        if (name == null) {
            name = Application.getProcessName();
            processName = name;
        }
        return name;
    }

    public static String getCurrentProcessName(Context context) {
        return getCurrentProcessName();
    }

    public static String getProcessName(Context context) {
        return getCurrentProcessName();
    }

    /** The part after ':' of the current process name, "" for the main process. */
    public static String getProcessSuffix() {
        String name = getCurrentProcessName();
        if (name == null) {
            return "";
        }
        int i = name.indexOf(':');
        return i < 0 ? "" : name.substring(i + 1);
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurrentProcessName();
        return name != null && context != null && name.equals(context.getPackageName());
    }

    /** Whether the current process is the one named by the package name plus suffix (":push"). */
    public static boolean isProcess(Context context, String suffix) {
        String name = getCurrentProcessName();
        return name != null && context != null && name.equals(context.getPackageName() + suffix);
    }

    public static boolean isMainProcessAlive(Context context) {
        if (isMainProcess(context)) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (context.getPackageName().equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}
