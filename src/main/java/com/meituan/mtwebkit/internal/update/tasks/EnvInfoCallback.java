/*
 * Completes a TaskResult with the first value handed to onReceiveValue, cast to EnvInfo.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.task.TaskResult;

public final class EnvInfoCallback implements MTValueCallback {
    private final TaskResult result;

    public EnvInfoCallback(TaskResult result) {
        this.result = result;
    }

    @Override
    public void onReceiveValue(Object o) {
        // A value that is not an EnvInfo throws ClassCastException; a null value becomes a null
        // result.
        EnvInfo info =(EnvInfo)o;
        result.setResult(info);
    }
}
