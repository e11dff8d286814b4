/*
 * Three Android thread priority levels, each carrying the Process constant that NamedThreadFactory
 * applies to new threads.
 */
package com.sankuai.android.jarvis;

import android.os.Process;

public enum ThreadPriority {
    PRIORITY_LOW(Process.THREAD_PRIORITY_BACKGROUND),
    PRIORITY_DEFAULT(Process.THREAD_PRIORITY_DEFAULT),
    PRIORITY_HIGH(Process.THREAD_PRIORITY_FOREGROUND);

    public final int priority;

    ThreadPriority(int priority) {
        this.priority = priority;
    }
}
