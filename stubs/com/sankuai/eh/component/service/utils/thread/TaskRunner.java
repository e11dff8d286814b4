/** Stand-in for the maker's web container (EH): runs its tasks on the container's worker thread. */
package com.sankuai.eh.component.service.utils.thread;

public final class TaskRunner {
    private TaskRunner() {
    }

    /** A task of the container's worker thread. */
    public interface ThreadTask extends Runnable {
    }

    public static void post(ThreadTask task) {
        ThreadHelper helper = ThreadHelper.get();
        helper.execute(helper.executor, task);
    }
}
