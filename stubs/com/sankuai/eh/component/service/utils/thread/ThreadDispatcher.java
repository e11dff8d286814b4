/** Stand-in for the maker's web container (EH): the dispatcher of the container's background tasks. */
package com.sankuai.eh.component.service.utils.thread;

public final class ThreadDispatcher {
    private ThreadDispatcher() {
    }

    /** A task the dispatcher runs on the container's worker thread. */
    public interface Task {
        void execute();
    }
}
