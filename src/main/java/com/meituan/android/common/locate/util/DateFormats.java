/*
 * Keeps one shared date-time formatter, year-month-day with 24-hour time under the Chinese locale,
 * for the locate utilities.
 */
package com.meituan.android.common.locate.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    static {
        new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA);
        new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
        new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        new SimpleDateFormat("mmss", Locale.CHINA);
    }
}
