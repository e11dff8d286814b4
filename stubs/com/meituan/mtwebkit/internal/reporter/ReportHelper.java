/** Stand-in for the maker's WebView engine reporter: the events the update steps report, through Reporter. */
package com.meituan.mtwebkit.internal.reporter;

public final class ReportHelper {
    private static final Reporter REPORTER = new Reporter();

    private ReportHelper() {
    }

    public static void reportUpdatePackaged(int value) {
        REPORTER.report("mtwebview_update_packaged", value, null);
    }
}
