/** Stand-in for the metrics SDK's stack record: one thread's name and stack, as sent with a lag or ANR event. */
package com.meituan.metrics.laggy;

public final class StackInfo {
    public final String threadName;
    public final String stack;

    public StackInfo(String threadName, String stack) {
        this.threadName = threadName;
        this.stack = stack;
    }

    /** The stack of a thread, one "at ..." frame per line. */
    public static String format(StackTraceElement[] frames) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement frame : frames) {
            sb.append("at ").append(frame).append('\n');
        }
        return sb.toString();
    }
}
