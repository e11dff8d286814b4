package com.meituan.android.common.locate.reporter;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's locate SDK exception-report config (its values come from the maker's config service,
 * unreachable here): the defaults. reportMode 2 rethrows every reported exception, 1 those named in exceptionNames.
 */
public final class ExceptionReportConfig {
    private static final ExceptionReportConfig CONFIG = new ExceptionReportConfig();

    public int reportMode = 0;
    public Set<String> exceptionNames = new HashSet<>();
    public boolean babelEnabled = false;
    public boolean logEnabled = true;
    public boolean simpleLogEnabled = true;

    private ExceptionReportConfig() {
    }

    public static ExceptionReportConfig getConfig() {
        return CONFIG;
    }
}
