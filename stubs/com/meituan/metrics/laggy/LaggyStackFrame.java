/** Stand-in for the metrics SDK's lag stack frame: one frame of the main thread seen while it lagged. */
package com.meituan.metrics.laggy;

public final class LaggyStackFrame {
    public final String className;
    public final String methodName;
    public final int lineNumber;

    public LaggyStackFrame(StackTraceElement element) {
        this.className = element.getClassName();
        this.methodName = element.getMethodName();
        this.lineNumber = element.getLineNumber();
    }
}
