/*
 * Forwards SDK error reports to the sniffer EventReporter under module lxsdk, through the single
 * instance held in SnifferLoggerHolder. A null or empty message is sent as an empty string, and
 * every Throwable from the reporter is caught, so a failed report never reaches the caller.
 */
package com.meituan.android.common.statistics.cat;

import android.text.TextUtils;

public final class SnifferLogger {
    private SnifferLogger() {
    }

    public static final class SnifferLoggerHolder {
        public static final SnifferLogger instance = new SnifferLogger();

        private SnifferLoggerHolder() {
        }
    }

    public final void reportMockEncodeError(String functionName, String msg) {
        try {
            com.meituan.android.common.sniffer.EventReporter.report("lxsdk", functionName, "error", "prevent_mock_encode_error", TextUtils.isEmpty(msg) ? "" : msg);
        } catch (Throwable ignored) {
        }
    }

    public final void report(String functionName, String msg) {
        try {
            com.meituan.android.common.sniffer.EventReporter.report("lxsdk", functionName, "", "", TextUtils.isEmpty(msg) ? "" : msg);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reported as a mock-encode error under the fixed function name lx-func-encodeAppLaunchId.
     */
    public final void reportAppLaunchIdError(String msg) {
        reportMockEncodeError("lx-func-encodeAppLaunchId", msg);
    }

}
