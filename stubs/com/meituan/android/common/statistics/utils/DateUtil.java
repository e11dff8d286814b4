package com.meituan.android.common.statistics.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the statistics SDK's date helper: the local calendar day of a timestamp, for daily counters. */
public final class DateUtil {
    private DateUtil() {
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
