/*
 * Answers questions about process state, using ActivityManager's running-process list or by
 * counting entries under the /proc file system.
 */
package com.meituan.android.common.metricx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ProcessInfoUtils {

    /**
     * Returns false for a null context. It returns true when the ActivityManager or its process
     * list is unavailable. Otherwise it returns true only when some listed process has foreground
     * importance.
     */
    public static boolean isAppInForeground(Context mContext) {
        boolean isAppRunningForeground = false;
        if (mContext != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return true;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfo = null;
            try {
                processInfo = am.getRunningAppProcesses();
            } catch (Throwable ex) {
            }
            if (processInfo == null) {
                return true;
            }

            for (final ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isAppRunningForeground = true;
                    break;
                }
            }
        }

        return isAppRunningForeground;
    }

    /**
     * Only the first entry whose name matches decides the result. A process that isn't listed, or
     * a null context, gives false. processName must not be null, since equals is called on it.
     */
    public static boolean isProcessForeground(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> process = getRunningProcesses(context);
        for (ActivityManager.RunningAppProcessInfo p : process) {
            if (processName.equals(p.processName)) return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    /**
     * A null context or failed query yields an empty list, so the answer is then false.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> process = getRunningProcesses(context);
        HashSet<String> procs = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo p : process) {
            procs.add(p.processName);
        }

        return procs.contains(processName);
    }

    /**
     * Counts the open descriptors of a process as the all-digit entries in /proc/<pid>/fd. An
     * unreadable directory makes listFiles return null, which gives 0, and so does any thrown
     * error.
     */
    public static int countOpenFds(int pid) {
        try {
            final File fdDir = new File("/proc/" + pid + "/fd");
            File[] files = fdDir.listFiles(new FilenameFilter() {
                @Override
                public final boolean accept(File dir, String name) {
                    return TextUtils.isDigitsOnly(name);
                }
            });
            return null == files ? 0 : files.length;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Uses the same digit filter over /proc/<pid>/task, where each entry is one thread. A missing
     * or non-directory path gives 0.
     */
    public static int countThreads(int pid) {
        File path = new File("/proc/" + pid + "/task");
        File[] files;
        if (!path.exists() || !path.isDirectory()) {
            return 0;
        }
        files = path.listFiles((dir, name) -> TextUtils.isDigitsOnly(name));
        if (null == files || files.length == 0) {
            return 0;
        }
        return files.length;
    }

    /**
     * Never returns null: a null context, missing service, null list or any Throwable all end in
     * an empty list.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processInfos = new ArrayList<>();
        if (context == null) {
            return processInfos;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return processInfos;
            }
            processInfos = am.getRunningAppProcesses();
            if (processInfos == null) {
                processInfos = new ArrayList<>();
            }
        } catch (Throwable th) {
        }
        return processInfos;
    }
}
