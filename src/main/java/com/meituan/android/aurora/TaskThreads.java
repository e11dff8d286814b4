/*
 * Helpers for the startup runtime: a main-thread guard, a task ordering, and a check for the
 * ':dppushservice' process.
 */
package com.meituan.android.aurora;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sankuai.common.utils.ProcessUtils;

/**
 * 线程检查、任务排序与进程判断的工具方法
 */
public final class TaskThreads {

    /**
     * Throws instead of returning false, so callers stop on the wrong thread.
     */
    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new RuntimeException(
                    "AuroraAnchorsRuntime#start should be invoke on MainThread!");
        }
    }

    /**
     * Orders higher priority first, then earlier execute time. For example, priorities 5 and 3
     * give -1, so the task with priority 5 sorts ahead.
     */
    public static int compareByPriority(@NonNull Task o1, @NonNull Task o2) {
        if (o1.getPriority() < o2.getPriority()) {
            return 1;
        } else if (o1.getPriority() > o2.getPriority()) {
            return -1;
        } else {
            return Long.compare(o1.getExecuteTime(), o2.getExecuteTime());
        }
    }


    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static boolean isDpPushProcess(Context context) {
        return ProcessUtils.isProcess(context, ":dppushservice");
    }
}
