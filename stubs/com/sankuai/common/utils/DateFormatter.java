/** Stand-in for the maker's common utils: a thread-safe "yyyyMMdd_HHmmss" style date formatter. */
package com.sankuai.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    private final ThreadLocal<SimpleDateFormat> format;

    public DateFormatter() {
        this("yyyyMMdd_HHmmss");
    }

    public DateFormatter(final String pattern) {
        format = ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern, Locale.US));
    }

    public String format(Date date) {
        return format.get().format(date);
    }
}
