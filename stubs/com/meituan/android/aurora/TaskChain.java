/**
 * Stand-in for the maker's Aurora launch framework: a graph of tasks between a start and an end
 * node, run in dependency order and, among ready tasks, by priority.
 */
package com.meituan.android.aurora;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskChain {
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "aurora-async");
        thread.setDaemon(true);
        return thread;
    });

    public final String name;
    public Task startTask;
    public Task endTask;

    public TaskChain(String name) {
        this.name = name;
    }

    /** A node with no work of its own: the start and end of a chain. */
    public static final class NamedTask extends Task {
        public NamedTask(String id) {
            super(id);
        }

        @Override
        public void execute(Application app) {
        }
    }

    public static final class TaskChainBuilder {
        private final String name;
        private final Set<Task> tasks = new LinkedHashSet<>();
        private Task current;

        public TaskChainBuilder(String name) {
            this.name = name;
        }

        public TaskChainBuilder addTask(Task task) {
            tasks.add(task);
            current = task;
            return this;
        }

        /** The task added last runs after {@code task}. */
        public TaskChainBuilder dependOn(Task task) {
            if (current != null && task != null) {
                current.dependOn(task);
            }
            return this;
        }

        public TaskChain build() {
            TaskChain chain = new TaskChain(name);
            chain.startTask = new NamedTask(name + "_start");
            chain.endTask = new NamedTask(name + "_end");
            for (Task task : tasks) {
                boolean hasOpenDependency = false;
                for (Task depend : task.getDependTasks()) {
                    if (!depend.isFinished()) {
                        hasOpenDependency = true;
                        break;
                    }
                }
                if (!hasOpenDependency) {
                    chain.startTask.behind(task);
                }
                if (task.getBehindTasks().isEmpty()) {
                    task.behind(chain.endTask);
                }
            }
            if (tasks.isEmpty()) {
                chain.startTask.behind(chain.endTask);
            }
            return chain;
        }
    }

    /**
     * Runs the chain and returns once its end node has run. Synchronous tasks run on the calling
     * thread; asynchronous ones on a worker, with the caller waiting for them when something
     * depends on them or the chain ends.
     */
    public void start() {
        PriorityQueue<Task> ready = new PriorityQueue<>(
                // higher priority first, then the task created first
                (o1, o2) -> o1.getPriority() != o2.getPriority()
                        ? Integer.compare(o2.getPriority(), o1.getPriority())
                        : Long.compare(o1.getExecuteTime(), o2.getExecuteTime()));
        LinkedBlockingQueue<Task> completed = new LinkedBlockingQueue<>();
        Set<Task> queued = new HashSet<>();
        int outstanding = 0;
        queued.add(startTask);
        ready.add(startTask);
        while (true) {
            while (!ready.isEmpty()) {
                final Task task = ready.poll();
                if (task.isAsyncTask() && !task.isAnchors()) {
                    outstanding++;
                    ASYNC.execute(() -> {
                        task.run();
                        completed.add(task);
                    });
                } else {
                    task.run();
                    release(task, ready, queued);
                }
            }
            if (outstanding == 0) {
                break;
            }
            try {
                Task done = completed.take();
                outstanding--;
                release(done, ready, queued);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void release(Task task, PriorityQueue<Task> ready, Set<Task> queued) {
        List<Task> behind;
        synchronized (task) {
            behind = new ArrayList<>(task.getBehindTasks());
        }
        for (Task next : behind) {
            if (!queued.contains(next) && !next.isFinished() && next.isReady()) {
                queued.add(next);
                ready.add(next);
            }
        }
    }
}
