/*
 * Wraps a log message in a LogTask of type 1, stamping it with the calling thread's name, id,
 * main-thread flag and the next index, so it must run on the thread that produced the log.
 */
package com.dianping.networklog;

import android.os.Looper;

import com.dianping.networklog.BackgroundHelper;

public final class WriteActionFactory {

    public static LogTask createWriteAction(int logType, String log, String[] extraTags, long time, long localTime) {
        String threadName = Thread.currentThread().getName();
        // use the native thread id when configured, otherwise the Java thread id
        long threadId = LoganConfig.useTid ? android.os.Process.myTid() : Thread.currentThread().getId();
        // myLooper is null on threads without a looper, so those count as not main.
        final boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();

        final LogTask task = new LogTask();

        // 1: write log action
        task.type = 1;
        final WriteAction writeAction = new WriteAction();
        writeAction.log = log;
        writeAction.index = BackgroundHelper.nextIndex();
        writeAction.time = time;
        writeAction.localTime = localTime;
        writeAction.logType = logType;
        writeAction.isMainThread = isMainThread ? 1 : 0;
        writeAction.threadId = threadId;
        writeAction.threadName = threadName;
        writeAction.extraTags = extraTags;
        task.writeAction = writeAction;

        return task;
    }
}
