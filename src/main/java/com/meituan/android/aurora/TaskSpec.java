/*
 * Contract for a task: anchor and async flags, predecessor names, and execution.
 */
package com.meituan.android.aurora;

import android.app.Application;

import java.util.List;

/**
 * 任务规格说明
 */
public interface TaskSpec {
    boolean isAnchors();

    boolean isAsyncTask();

    List<String> beforeTaskNames();

    void execute(Application app);
}
