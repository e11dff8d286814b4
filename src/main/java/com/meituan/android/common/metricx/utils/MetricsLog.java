/*
 * Writes log lines either to standard output or to Logan, controlled by two static switches that
 * callers set before logging. Every public method ends up in log(), which returns -1 while enabled
 * is false and 0 otherwise. The debug variants also require consoleEnabled, so debug text only
 * ever goes to the console. With consoleEnabled off, only INFO and higher levels are sent to
 * Logan. The switches and prefix are plain public statics with no synchronization.
 */
package com.meituan.android.common.metricx.utils;

import android.util.Log;

import com.dianping.networklog.Logan;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class MetricsLog {
    public static boolean enabled = false;
    public static boolean consoleEnabled = false;
    public static LogCallback callback;
    public static String prefix = "";

    /**
     * Joins each argument to msg with a single space and renders null elements as "null", so
     * formatMessage("a", 1, null) gives "a 1 null"; no format specifiers are interpreted.
     */
    public static String formatMessage(String msg, Object... objs){
        StringBuilder builder = new StringBuilder(msg);
        for (Object obj : objs) {
            builder.append(" ");
            if(obj == null){
                builder.append("null");
            }else {
                builder.append(obj.toString());
            }
        }
        return builder.toString();
    }

    public static int debug(String tag, String msg) {
        if (enabled && consoleEnabled) {
            return log(Log.DEBUG, tag, msg);
        }
        return -1;
    }

    /**
     * stackTraceToString returns "" for host-lookup failures, so in that case the message is just
     * msg followed by a trailing newline.
     */
    public static int debugThrowable(String tag, String msg, Throwable tr) {
        if (enabled && consoleEnabled) {
            String message = msg + "\n" + stackTraceToString(tr);
            return log(Log.DEBUG, tag, message);
        }
        return -1;
    }

    public static int debugFormatted(String tag, String msg, Object... objs) {
        if (enabled && consoleEnabled) {
            String message = formatMessage(msg, objs);
            return log(Log.DEBUG, tag, message);
        }
        return -1;
    }

    /**
     * Unlike debugFormatted this uses String.format specifiers; any failure, such as a specifier
     * that does not match its argument, is replaced by the fixed prefix plus the raw pattern, so a
     * bad pattern never throws to the caller.
     */
    public static int debugFormattedSafe(String tag, String msg, Object... param) {
        if (enabled && consoleEnabled) {
            String ret;
            try {
                ret = String.format(msg, param);
            } catch (Throwable throwable) {
                ret = "XLog Format Exception " + msg;
            }
            return log(Log.DEBUG, tag, ret);
        }
        return -1;
    }


    /**
     * Error and info levels need only enabled, so with consoleEnabled off they still reach Logan.
     */
    public static int error(final String tag, final String msg) {
        if (enabled) {
            return log(Log.ERROR, tag, msg);
        }
        return -1;
    }

    public static int errorThrowable(String tag, String msg, Throwable err) {
        if (enabled) {
            String message = msg + "\n" + stackTraceToString(err);
            return log(Log.ERROR, tag, message);
        }
        return -1;
    }

    public static int errorFormatted(final String tag, final String msg, final Object... param) {
        if (enabled) {
            String message = formatMessage(msg, param);
            return log(Log.ERROR, tag, message);
        }
        return -1;
    }

    /**
     * Walks the whole cause chain first, so an UnknownHostException wrapped at any depth
     * suppresses the trace entirely and yields "".
     */
    public static String stackTraceToString(Throwable throwable) {
        Throwable t = throwable;
        //网络断开异常之类，并不需要打印堆栈
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        // printStackTrace into a StringWriter captures the full trace, including causes, as one
        // string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static int info(String tag, String msg) {
        if (enabled) {
            return log(Log.INFO, tag, msg);
        }
        return -1;
    }

    public static int infoFormatted(String tag, String msg, Object... objs) {
        if (enabled) {
            String message = formatMessage(msg, objs);
            return log(Log.INFO, tag, message);
        }
        return -1;
    }

    public static int log(int level, String tag, String msg) {
        if (!enabled) {
            return -1;
        }
        if (consoleEnabled) {
            // Levels not listed below leave the marker as a blank space rather than failing.
            char c = ' ';
            switch (level) {
                case Log.DEBUG: {
                    c = 'D';
                    break;
                }
                case Log.ERROR: {
                    c = 'E';
                    break;
                }
                case Log.INFO: {
                    c = 'I';
                    break;
                }
                case Log.WARN: {
                    c = 'W';
                    break;
                }
                case Log.VERBOSE: {
                    c = 'V';
                    break;
                }
                case Log.ASSERT: {
                    c = 'A';
                    break;
                }
            }
            System.out.println(prefix + " " + c + " " + tag + " : " + msg);
        } else {
            // With the android.util.Log constants, VERBOSE (2) and DEBUG (3) fall below INFO (4)
            // and are dropped here, while INFO, WARN, ERROR and ASSERT are forwarded.
            if (level >= Log.INFO) {
                String message = prefix + " " + msg;
                try {
                    // Every forwarded level goes through Logan.w with the tag as its only tag
                    // entry; exceptions from Logan are swallowed so that logging never breaks the
                    // caller.
                    Logan.w(message, 52, new String[]{tag});
                } catch (Exception e) {
                }
            }
        }
        // Returns 0 whenever enabled is true, even if a low level was dropped without any output.
        return 0;
    }

    private MetricsLog() {
    }

    public interface LogCallback {
    }
}
