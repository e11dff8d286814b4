/*
 * Carries one log line with the thread, time and sequence data recorded when it was created;
 * toString lists these fields but leaves out isSynced and tag.
 */
package com.dianping.networklog;

import java.util.Arrays;

public final class WriteAction {
    public String log;
    public boolean isSynced;
    public String tag;
    public String [] extraTags;
    /**
     * 1 if created on the main looper thread, otherwise 0.
     */
    public int isMainThread;
    public long threadId;
    public String threadName = "";
    public long time;
    public long localTime; // localTime timetamp
    public int logType;
    /**
     * Sequence number assigned by WriteActionFactory at creation.
     */
    public long index;

    @Override
    public final String toString() {
        return "WriteAction{" +
                "log='" + log + '\'' +
                ", isMainThread=" + isMainThread +
                ", threadId=" + threadId +
                ", threadName='" + threadName + '\'' +
                ", time=" + time +
                ", localTime=" + localTime +
                ", logType=" + logType +
                ", extra_tag=" + Arrays.toString(extraTags) +
                ", index=" + index +
                '}';
    }
}
