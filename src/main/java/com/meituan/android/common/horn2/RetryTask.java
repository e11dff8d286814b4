/*
 * Backup fetch that the sync strategy runs for a task from drainAndDispatch: logs event 14,
 * prefixes the query with "backup-", dispatches the task and always releases it.
 */
package com.meituan.android.common.horn2;

public final class RetryTask implements Runnable {

    public final HornManager manager;
    public final HornTask task;

    public RetryTask(HornManager manager, HornTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run() {
        manager.logEvent(14, task);
        try {
            task.query = "backup-" + task.query;
            manager.serviceRegistry.dispatchTask(task);
        } finally {
            task.release();
        }
    }
}
