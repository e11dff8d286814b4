/** Stand-in for the maker's sniffer (anomaly report) SDK entry: keeps the user provider the reports read. */
package com.meituan.android.common.sniffer;

import android.content.Context;

public final class EventReporter {
    private static volatile SnifferUserProvider userProvider;

    private EventReporter() {
    }

    public static void register(Context context, SnifferUserProvider provider) {
        userProvider = provider;
    }

    public static SnifferUserProvider getUserProvider() {
        return userProvider;
    }
}
