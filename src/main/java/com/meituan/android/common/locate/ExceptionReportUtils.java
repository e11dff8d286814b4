/*
 * Routes a caught exception according to ExceptionReportConfig. It is either rethrown, or written
 * to the locate log and/or sent as a snapshot map, or, with both of those off, logged as its
 * message only.
 */
package com.meituan.android.common.locate;

import android.util.Log;

import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.logs.LogDataWrapper;
import com.meituan.android.common.locate.reporter.ExceptionReportConfig;

import java.util.concurrent.ConcurrentHashMap;

public final class ExceptionReportUtils {
    public static int logLevel = 1;
    public static boolean logEnabled = true;

    public static synchronized void setLogLevel(int log) {
        logLevel = log;
    }

    /**
     * Either rethrows the exception or reports it, depending on the current ExceptionReportConfig; a
     * rethrow replaces all logging and reporting.
     */
    public static void reportException(String tag, Throwable e) {
        ExceptionReportConfig config = ExceptionReportConfig.getConfig();
        String exceptionName = e.getClass().getName();
        boolean rethrow = false;
        int mode = config.reportMode;
        // mode 2 rethrows every exception, mode 1 only the listed exception classes
        if (mode == 1 || mode == 2) {
            if (config.reportMode == 2) {
                rethrow = true;
            } else if (config.reportMode == 1) {
                // Matching uses the exact class name from getName, so listing
                // java.lang.RuntimeException does not rethrow an IllegalStateException, and a null
                // list rethrows nothing.
                if (config.exceptionNames != null &&
                    config.exceptionNames.contains(exceptionName)) {
                    rethrow = true;
                } else {
                    rethrow = false;
                }
            }
        }
        if (rethrow) {
            // Copying the original stack trace makes the wrapper point at the original throw site
            // rather than at this method.
            RuntimeException rethrowException = new RuntimeException(e);
            rethrowException.setStackTrace(e.getStackTrace());
            throw rethrowException;
        } else {
            if (ExceptionReportConfig.getConfig().babelEnabled ||
                ExceptionReportConfig.getConfig().logEnabled) {
                // The trace string is built once and shared by the log line and the snapshot.
                String stackTrace = Log.getStackTraceString(e);
                if (ExceptionReportConfig.getConfig().logEnabled) {
                    LocateLogger.log("ExceptionReportUtils::" + tag + ":" + stackTrace, 3);
                }
                if (ExceptionReportConfig.getConfig().babelEnabled) {
                    LogDataWrapper logDataWrapper = new LogDataWrapper();
                    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                    // The snapshot map carries the common parameters, the exception class under
                    // exception_report, and the full stack trace keyed by the caller's tag.
                    logDataWrapper.addCommonParams(map);
                    logDataWrapper.put(map, "exception_report", e.getClass().getName());
                    logDataWrapper.put(map, tag, stackTrace);
                    BabelSnapshotConfig.reportSnapshot(map);
                }
            } else {
                // Only reached when full logging and snapshots are both off; it logs just the
                // message, which may be null, with no stack trace.
                if (ExceptionReportConfig.getConfig().simpleLogEnabled) {
                    LocateLogger.log("ExceptionReportUtils::simple log " + tag + ":"
                            + e.getMessage(), 3);
                }
            }
        }
    }
}
