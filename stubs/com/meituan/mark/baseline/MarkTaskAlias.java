/**
 * Stand-in for the maker's Mark launch framework: a launch task under its short (shrunk) name that
 * hands every call on to the task class it stands for, found by name; while that class is not in
 * the build the task only logs that it is missing.
 */
package com.meituan.mark.baseline;

import android.app.Application;
import android.util.Log;

import java.util.List;

public abstract class MarkTaskAlias extends MarkTask {
    private final String targetName;
    private final MarkTask target;

    protected MarkTaskAlias(String targetName) {
        this.targetName = targetName;
        MarkTask created = null;
        try {
            created = (MarkTask) Class.forName(targetName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w("Mark", "launch task " + targetName + " is not in this build: " + e);
        }
        target = created;
    }

    /** The task this name stands for, null when it is not in the build. */
    public MarkTask target() {
        return target;
    }

    @Override
    public void execute(Application application) {
        if (target != null) {
            target.execute(application);
        } else {
            Log.w("Mark", "skipping missing launch task " + targetName);
        }
    }

    @Override
    public boolean isAnchors() {
        return target != null ? target.isAnchors() : super.isAnchors();
    }

    @Override
    public boolean isAsyncTask() {
        return target != null ? target.isAsyncTask() : super.isAsyncTask();
    }

    @Override
    public boolean supportMultipleProcess() {
        return target != null ? target.supportMultipleProcess() : super.supportMultipleProcess();
    }

    @Override
    public String[] specifiedProcesses() {
        return target != null ? target.specifiedProcesses() : super.specifiedProcesses();
    }

    @Override
    public int priority() {
        return target != null ? target.priority() : super.priority();
    }

    @Override
    public int opportunity() {
        return target != null ? target.opportunity() : super.opportunity();
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return target != null ? target.taskDependencies() : super.taskDependencies();
    }
}
