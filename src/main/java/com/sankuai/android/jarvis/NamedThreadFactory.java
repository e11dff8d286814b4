/*
 * ThreadFactory that names threads name#N, with N counting up from 0 in the AtomicInteger it
 * extends, and can optionally set an Android thread priority.
 */
package com.sankuai.android.jarvis;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory extends AtomicInteger implements ThreadFactory {
    public final String name;
    public final ThreadPriority priority;
    public final long stackSize;
    public NamedThreadFactory(String name, ThreadPriority priority, long stackSize) {
        this.name = name;
        this.priority = priority;
        this.stackSize = stackSize;
    }
    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement keeps numbers unique across concurrent calls; a factory named io gives
        // io#0, io#1, io#2.
        String name = this.name + "#" + getAndIncrement();
        if (priority == null) {
            return new Thread(null, runnable, name, stackSize);
        }
        else {
            return new Thread(null, new Runnable() {
                @Override
                public void run() {
                    // The priority is set from inside the new thread, because this call changes
                    // the calling thread's priority.
                    Process.setThreadPriority(priority.priority);
                    runnable.run();
                }
            }, name, stackSize);
        }
    }
}
