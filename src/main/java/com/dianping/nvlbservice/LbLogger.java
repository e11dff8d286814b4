/*
 * Writes load-balancer messages to Logan as "type -> text" at level 4. logThrowable first turns a
 * throwable into its printed stack trace.
 */
package com.dianping.nvlbservice;

import com.dianping.networklog.Logan;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LbLogger {
    public static void logThrowable(final String type, final Throwable t) {
        String stackTrace = "";
        // A null throwable, or a failure while printing the trace, logs an empty text after the
        // type.
        if (t != null) {
            final StringWriter stringWriter = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(stringWriter);
            try {
                t.printStackTrace(printWriter);
                printWriter.flush();
                stackTrace = stringWriter.toString();
            }
            catch (Throwable t2) {}
            finally {
                // Closing the writer in finally runs whether or not printing succeeded.
                printWriter.close();
            }
        }
        log(type, stackTrace);
    }

    public static void log(final String s, final String s2) {
        Logan.w(s + " -> " + s2, 4);
    }
}
