/*
 * Resolves to the current EnvInfo by registering an EnvInfoCallback with the EnvHolder reporter
 * singleton. The task completes only when that callback receives a value.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.env.EnvHolder;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.task.Task;
import com.meituan.mtwebkit.internal.task.TaskResult;

public class MTWebViewEnvInfoTask extends Task<EnvInfo> {
    @Override
    public final void fetch(TaskResult<EnvInfo> result) throws Throwable {
        EnvHolder.ReporterSingleton.instance.addCallback(new EnvInfoCallback(result));
    }
}
