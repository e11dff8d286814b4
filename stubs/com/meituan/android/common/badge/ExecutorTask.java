/** Stand-in for the maker's device badge SDK: runs a task on the badge worker; a failure is logged, not thrown. */
package com.meituan.android.common.badge;

public final class ExecutorTask implements Runnable {
    public final ExecutorHolder holder;
    public final Runnable task;

    public ExecutorTask(ExecutorHolder holder, Runnable task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            if (BadgeEngine.shouldLog(3)) {
                BadgeEngine.logError("badge_et", new BadgeException(e));
            }
        }
    }
}
