/*
 * Builds a Java stack trace string and declares native entry points for I/O hooking, I/O config,
 * and queries for the longest-open files and the paths opened most often. @Keep stops code
 * shrinking from removing or renaming getJavaStack and JavaStackStub even though no Java code here
 * calls them. Any Throwable while building the stack is logged, and getJavaStack returns null.
 */
package com.meituan.miscmonitor.monitor;

import androidx.annotation.Keep;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.miscmonitor.protocol.IOGroupByPath;
import com.meituan.miscmonitor.protocol.IOMeta;
import com.meituan.miscmonitor.util.StackTraceTrimmer;

import java.util.ArrayList;

@SuppressWarnings({"JniMissingFunction", "unused"})
public class NativeHelper {

    @Keep
    private static JavaStackStub getJavaStack() {
        try {
            return new JavaStackStub();
        } catch (Throwable e) {
            MetricsLog.errorThrowable("Metrics.Monitor", "getJavaStack", e);
        }
        return null;
    }

    @Keep
    public static final class JavaStackStub {
        private final String stack;

        private JavaStackStub() {
            // Captures the stack at construction, sets the depth to the full length and the cap to
            // 10 frames, then runs the trimmer with the app filter and then the meituan filter.
            final StackTraceTrimmer stackTraceTrimmer = new StackTraceTrimmer();
            stackTraceTrimmer.stack = new Throwable().getStackTrace();
            stackTraceTrimmer.depth = stackTraceTrimmer.stack.length;
            stackTraceTrimmer.maxDepth = 10;
            stackTraceTrimmer.filter(new AppStackFilter());
            stackTraceTrimmer.filter(new MeituanStackFilter());

            String trace;
            // Reads stack and depth after both filter calls, so the output reflects whatever the
            // trimmer left. A null stack yields the literal "Empty Trace".
            if (stackTraceTrimmer.stack == null) {
                trace = "Empty Trace";
            } else {
                // The depth argument is only an initial capacity in characters. The loop writes
                // frames 0 to depth - 1, one per line.
                StringBuffer buffer = new StringBuffer(stackTraceTrimmer.depth);
                for (int i = 0; i < stackTraceTrimmer.depth; i++) {
                    buffer.append(stackTraceTrimmer.stack[i]);
                    buffer.append('\n');
                }
                trace = buffer.toString();
            }
            stack = trace;
        }
    }

    private static native boolean doIOHook();

    private static native void nativeSetIOConfig(long opForTooOftenOpenInPeriod, long longestTime, String[] blacklist);

    public static native ArrayList<IOMeta> getLongestOpened(int count);

    public static native ArrayList<IOGroupByPath> getMaxTimesOpened(int count);
}
