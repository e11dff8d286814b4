package com.sankuai.android.jarvis;

import java.util.Random;

public final class QueueMonitor {

    public static final Random random = new Random();

    /**
     * Formats the pool name and queued task count into a backlog message. JarvisThreadPoolProxy
     * calls this only at 100 or more queued tasks.
     */
    public static void reportBacklog(String threadpoolName, int taskCount) {
        final String message = "业务线程队列堆积任务过多" +
                "\n" +
                "业务线程池名称: " + threadpoolName + "\n" +
                "业务队列堆积的任务数: " + taskCount + "\n";
        // no reporter can be set, so delivering the message fails
        throw new NullPointerException();
    }
}
