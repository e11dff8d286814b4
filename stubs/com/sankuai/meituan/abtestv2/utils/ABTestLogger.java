/** Stand-in for the maker's A/B-test SDK: its logger, writing through the printer that is set. */
package com.sankuai.meituan.abtestv2.utils;

public final class ABTestLogger {
    /** Null until the SDK sets one; logs are dropped while it is null. */
    public static volatile LogPrinter printer;

    private ABTestLogger() {
    }

    public static void log(String tag, String message) {
        LogPrinter p = printer;
        if (p != null) {
            p.print(tag, message);
        }
    }

    public interface LogPrinter {
        void print(String tag, String message);
    }
}
