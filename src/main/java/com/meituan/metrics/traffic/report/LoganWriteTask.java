/*
 * Wraps a tag map and its JSON detail so that NetLogReporter.writeToLogan can run later on
 * ThreadManager's I/O executor instead of on the reporting thread.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.util.thread.SafeRunnable;

import java.util.Map;

import org.json.JSONObject;

public final class LoganWriteTask extends  SafeRunnable {

    private final Map map;
    private final JSONObject object;

    LoganWriteTask(Map map, JSONObject object) {
        this.map = map;
        this.object = object;
    }

    @Override
    public final void runTask() {
        NetLogReporter.writeToLogan(this.map, this.object);
    }
}
