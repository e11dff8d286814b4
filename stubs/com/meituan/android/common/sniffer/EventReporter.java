/** Stand-in for the maker's sniffer (anomaly report) SDK entry: keeps the user provider the reports read. */
package com.meituan.android.common.sniffer;

import android.content.Context;

public final class EventReporter {
    private static volatile SnifferUserProvider userProvider;
    private static final java.util.List<String[]> reports = new java.util.ArrayList<>();

    private EventReporter() {
    }

    public static void register(Context context, SnifferUserProvider provider) {
        userProvider = provider;
    }

    public static SnifferUserProvider getUserProvider() {
        return userProvider;
    }

    /** Keeps the report (category, tag, name, value, extra) for the sniffer's reader. */
    public static void report(String category, String tag, String name, String value, String extra) {
        synchronized (reports) {
            reports.add(new String[]{category, tag, name, value, extra});
        }
    }

    public static java.util.List<String[]> getReports() {
        synchronized (reports) {
            return new java.util.ArrayList<>(reports);
        }
    }
}
