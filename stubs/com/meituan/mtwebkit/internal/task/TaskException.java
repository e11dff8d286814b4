/** Stand-in for the maker's WebView engine update tasks: a task failed (or took too long). */
package com.meituan.mtwebkit.internal.task;

public class TaskException extends Exception {
    public TaskException(String message) {
        super(message);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
