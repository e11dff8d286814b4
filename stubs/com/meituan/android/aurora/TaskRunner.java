/** Stand-in for the maker's Aurora launch framework: runs the tasks registered for a launch stage. */
package com.meituan.android.aurora;

public interface TaskRunner {
    void runTasks(int opportunity);
}
