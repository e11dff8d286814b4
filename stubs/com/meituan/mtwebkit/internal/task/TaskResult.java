/** Stand-in for the maker's WebView engine update tasks: where a task hands its result or its failure, once. */
package com.meituan.mtwebkit.internal.task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TaskResult<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T result;
    private volatile Throwable error;

    public void setResult(T value) {
        if (done.getCount() > 0) {
            result = value;
            done.countDown();
        }
    }

    public void setError(Throwable e) {
        if (done.getCount() > 0) {
            error = e == null ? new TaskException("task failed") : e;
            done.countDown();
        }
    }

    T await(long timeoutMs) throws TaskException {
        try {
            if (!done.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw new TaskException("task timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TaskException(e);
        }
        if (error != null) {
            throw error instanceof TaskException ? (TaskException) error : new TaskException(error);
        }
        return result;
    }
}
