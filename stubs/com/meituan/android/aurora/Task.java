/** Stand-in for the maker's Aurora launch framework: a task node of the start-up graph. */
package com.meituan.android.aurora;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Task implements TaskSpec {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String id;
    private int priority;
    private final long executeTime = SEQUENCE.incrementAndGet();
    private final Set<Task> dependTasks = new LinkedHashSet<>();
    private final List<Task> behindTasks = new ArrayList<>();
    volatile boolean finished;

    public Task(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Creation order; breaks ties between equal priorities. */
    public long getExecuteTime() {
        return executeTime;
    }

    @Override
    public boolean isAnchors() {
        return false;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public List<String> beforeTaskNames() {
        return null;
    }

    public synchronized Set<Task> getDependTasks() {
        return dependTasks;
    }

    public synchronized List<Task> getBehindTasks() {
        return behindTasks;
    }

    /** Makes {@code task} run after this one. */
    public void behind(Task task) {
        if (task == null || task == this) {
            return;
        }
        synchronized (this) {
            if (!behindTasks.contains(task)) {
                behindTasks.add(task);
            }
        }
        synchronized (task) {
            task.dependTasks.add(this);
        }
    }

    /** Makes this task run after {@code task}. */
    public void dependOn(Task task) {
        if (task != null) {
            task.behind(this);
        }
    }

    /** Drops the edge from {@code task} to this one. */
    public void removeDependence(Task task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            dependTasks.remove(task);
        }
        synchronized (task) {
            task.behindTasks.remove(this);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /** True when every task this one depends on has run. */
    synchronized boolean isReady() {
        for (Task task : dependTasks) {
            if (!task.finished) {
                return false;
            }
        }
        return true;
    }

    void run() {
        if (finished) {
            return;
        }
        long start = System.currentTimeMillis();
        try {
            execute(AuroraTaskRunner.instance.application);
        } catch (Throwable e) {
            Log.e("Aurora", "task " + id + " failed", e);
        } finally {
            finished = true;
        }
        Log.d("Aurora", "task " + id + " took " + (System.currentTimeMillis() - start) + " ms");
    }

    @Override
    public String toString() {
        return id;
    }
}
