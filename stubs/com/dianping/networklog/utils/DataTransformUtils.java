/** Stand-in for Logan's data helpers: the clock of the log tasks, and a send date (yyyy-MM-dd) as the time its day starts. */
package com.dianping.networklog.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DataTransformUtils {
    private DataTransformUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** The start (ms) of the given day, -1 when it isn't a date. */
    public static long formatDate2Long(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
