/*
 * Prefixes messages with a tag and the current thread id, then writes them to the Logan log at
 * type 44. Throwables are logged as their printed stack trace under the NetMonitor tag.
 */
package com.meituan.mquic.base.util;

import com.dianping.networklog.Logan;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class MquicLogger {
    public static void log(final String tag, final String msg) {
        // Example: tag "A" and msg "x" on thread 7 give "A [tid: 7] --> x".
        final String formattedMsg = String.format("%s %s", tag, msgBase(msg));
        Logan.w(formattedMsg, 44);
    }

    private static String msgBase(String msg) {
        return "[" + "tid: " + Thread.currentThread().getId() + "] --> " + msg;
    }

    public static void logThrowable(final Throwable e) {
        StringBuffer sb = new StringBuffer();
        String exception = "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            e.printStackTrace(pw);
            pw.flush();
            exception = sw.toString();
        } catch (Throwable ignored) {
        }
        pw.close();
        // If printing the trace failed, an empty message is still logged under the tag.
        boolean hasException = !(exception == null || exception.length() == 0);
        if (hasException) {
            sb.append(exception);
        }
        MquicLogger.log("NetMonitor", sb.toString());
    }
}
