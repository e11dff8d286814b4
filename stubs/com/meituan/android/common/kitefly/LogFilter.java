/** Stand-in for the maker's log-report SDK (kitefly): drops logs that carry no tag. */
package com.meituan.android.common.kitefly;

public final class LogFilter {
    public static final LogFilter instance = new LogFilter();

    private LogFilter() {
    }

    public boolean isFiltered(Log log) {
        return log == null || log.tag == null || log.tag.isEmpty();
    }
}
