/*
 * Formats monitor messages and exception stack traces into single warning lines and writes them
 * through Logan.w, tagging each with the calling thread's id. The helpers without a tag use
 * "NetMonitor", and every path ends in logWarn.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import com.dianping.networklog.Logan;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class NetMonitorLog {

    public static void log(String msg) {
        logWarn("NetMonitor", msg);
    }

    public static void logException(Throwable throwable) {
        logThrowable("NetMonitor", throwable);
    }

    public static void logThrowable(String tag, Throwable t) {
        logThrowableWithMessage(tag, "", t);
    }

    public static void logThrowableWithMessage(String tag, String msg, Throwable t) {
        StringBuffer buf = new StringBuffer();
        if (msg != null && msg.length() != 0) {
            buf.append(msg);
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        String exceptionStr = "";
        // If t is null or printing the trace throws, the catch leaves exceptionStr empty, so only
        // the message is logged.
        try {
            t.printStackTrace(pw);
            pw.flush();
            exceptionStr = sw.toString();
        } catch (Throwable ignored) {
        }
        pw.close();
        if (exceptionStr != null && exceptionStr.length() != 0) {
            // The tab is added only when both a message and a trace are present.
            if (msg != null && msg.length() != 0) {
                buf.append("\t");
            }
            buf.append(exceptionStr);
        }

        logWarn(tag, buf.toString());
    }

    public static void logWarn(String str1, String str2) {
        // With tag "NetMonitor" this yields e.g. "NetMonitor [tid: 12] --> text".
        String str = "[" + ("tid: " + Thread.currentThread().getId()) + "] --> " + str2;
        Logan.w(String.format("%s %s", str1, str), 4);
    }
}
