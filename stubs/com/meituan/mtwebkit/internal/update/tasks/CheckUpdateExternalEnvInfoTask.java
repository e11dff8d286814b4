/** Stand-in for the maker's WebView engine update: what started an update check (its trigger), for the check's report. */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.Task;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdateExternalEnvInfoTask extends Task<Map<String, Object>> {
    private final int trigger;

    public CheckUpdateExternalEnvInfoTask() {
        this(0);
    }

    public CheckUpdateExternalEnvInfoTask(int trigger) {
        this.trigger = trigger;
    }

    @Override
    public Map<String, Object> execute() {
        Map<String, Object> info = new HashMap<>();
        info.put("trigger", trigger);
        return info;
    }
}
