package com.dianping.networklog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the maker's Logan time helper: wall-clock time, the start of the current day and the
 * day names used for log files (the day-start millis, no dot, so shards can be named name.N) and for
 * upload requests (yyyy-MM-dd, as Logan.sendFiles takes).
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Midnight of the current day, local time. */
    public static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long todayStartTime() {
        return todayStart();
    }

    /** File name of today's log: the day-start millis. */
    public static String todayTag() {
        return String.valueOf(todayStart());
    }

    public static String currentDateName() {
        return todayTag();
    }

    /** Today as yyyy-MM-dd. */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
