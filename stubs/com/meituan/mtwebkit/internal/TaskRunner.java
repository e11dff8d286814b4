/** Stand-in for the maker's WebView engine: runs an update task and tells the listener its result (0) or its failure (1006). */
package com.meituan.mtwebkit.internal;

import com.meituan.mtwebkit.internal.task.Task;
import com.meituan.mtwebkit.internal.task.TaskException;

public final class TaskRunner implements Runnable {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1006;
    private final Task<?> task;
    private final WebViewInfo.CallbackWrapper<?> listener;

    public TaskRunner(Task<?> task, WebViewInfo.CallbackWrapper<?> listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Object result = task.getResult();
            listener.onResult(RESULT_OK, result);
        } catch (TaskException e) {
            Logger.log("MTWebViewManager", "检查更新失败", e);
            listener.onResult(RESULT_FAILED, null);
        }
    }
}
