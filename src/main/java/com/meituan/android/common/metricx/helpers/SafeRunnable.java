/*
 * Wraps a task so that any Throwable it throws goes to an ErrorReportTask on a Jarvis executor
 * instead of escaping run().
 */
package com.meituan.android.common.metricx.helpers;

import com.sankuai.android.jarvis.Jarvis;

public class SafeRunnable implements Runnable {
    public final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable t) {
            Jarvis.obtainExecutor().execute(new ErrorReportTask(t));
        }
    }
}
