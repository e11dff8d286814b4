/**
 * Stand-in for the maker's Mark launch framework: a launch task. MarkLauncher runs it at its
 * opportunity (-2 attachBaseContext, -1 Application.onCreate, 2 after the first screen), after the
 * tasks it depends on, higher priority first.
 */
package com.meituan.mark.baseline;

import android.app.Application;

import java.util.List;

public abstract class MarkTask {

    public abstract void execute(Application application);

    public boolean isAnchors() {
        return false;
    }

    public boolean isAsyncTask() {
        return true;
    }

    public boolean supportMultipleProcess() {
        return false;
    }

    /** Process names ("main", ":suffix" or a bare suffix) the task is limited to; null for no limit. */
    public String[] specifiedProcesses() {
        return null;
    }

    public int priority() {
        return 0;
    }

    public int opportunity() {
        return -1;
    }

    public List<Class<? extends MarkTask>> taskDependencies() {
        return null;
    }
}
