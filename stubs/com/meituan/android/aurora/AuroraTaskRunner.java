/**
 * Stand-in for the maker's Aurora launch framework: keeps the registered tasks by launch stage
 * ("opportunity": -2 attachBaseContext, -1 Application.onCreate, 2 after the first screen) and runs
 * a stage's tasks, with the unfinished tasks they depend on, as one chain.
 */
package com.meituan.android.aurora;

import android.app.Application;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AuroraTaskRunner implements TaskRunner {
    public static final AuroraTaskRunner instance = new AuroraTaskRunner();

    public volatile Application application;
    private final Map<String, Task> tasksById = new LinkedHashMap<>();
    private final Map<Task, Integer> opportunities = new LinkedHashMap<>();

    private AuroraTaskRunner() {
    }

    public synchronized void addTask(int opportunity, Task task) {
        Task old = tasksById.put(task.getId(), task);
        if (old != null) {
            opportunities.remove(old);
        }
        opportunities.put(task, opportunity);
    }

    public synchronized Task findTask(String id) {
        return tasksById.get(id);
    }

    /** Short name the app's launch code uses for {@link #runTasks(int)}. */
    public void b(int opportunity) {
        runTasks(opportunity);
    }

    @Override
    public void runTasks(int opportunity) {
        TaskChain chain;
        synchronized (this) {
            Set<Task> selected = new LinkedHashSet<>();
            Deque<Task> pending = new ArrayDeque<>();
            for (Map.Entry<Task, Integer> entry : opportunities.entrySet()) {
                if (entry.getValue() == opportunity && !entry.getKey().isFinished()) {
                    pending.add(entry.getKey());
                }
            }
            if (pending.isEmpty()) {
                return;
            }
            TaskChain.TaskChainBuilder builder = new TaskChain.TaskChainBuilder("Aurora" + opportunity);
            List<Task> order = new ArrayList<>();
            // Pull in unfinished prerequisites, even those of a later stage.
            while (!pending.isEmpty()) {
                Task task = pending.poll();
                if (!selected.add(task)) {
                    continue;
                }
                order.add(task);
                List<String> names = task.beforeTaskNames();
                if (names == null) {
                    continue;
                }
                for (String name : names) {
                    Task depend = tasksById.get(name);
                    if (depend == null) {
                        Log.w("Aurora", task.getId() + " depends on unregistered task " + name);
                    } else if (!depend.isFinished()) {
                        pending.add(depend);
                    }
                }
            }
            for (Task task : order) {
                builder.addTask(task);
                List<String> names = task.beforeTaskNames();
                if (names != null) {
                    for (String name : names) {
                        Task depend = tasksById.get(name);
                        if (depend != null && !depend.isFinished()) {
                            if (depend == task) {
                                throw new RuntimeException(name + " has itself as a depend task.");
                            }
                            builder.dependOn(depend);
                        }
                    }
                }
            }
            chain = builder.build();
        }
        chain.start();
    }
}
