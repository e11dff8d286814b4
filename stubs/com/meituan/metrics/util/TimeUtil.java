package com.meituan.metrics.util;

import android.os.Process;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the monitoring SDK's time helpers: wall-clock and elapsed times, day boundaries and
 * date/time text. No time server is queried, so the "SNTP" time is the device clock.
 */
public final class TimeUtil {
    private static final String SYS_DATE = "yyyyMMdd";

    private TimeUtil() {
    }

    public static long currentTimeMillisSNTP() {
        return System.currentTimeMillis();
    }

    public static long elapsedTimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** The elapsed-realtime moment this process started. */
    public static long processStartElapsedTimeMillis() {
        return Process.getStartElapsedRealtime();
    }

    /** Local midnight of today, in milliseconds. */
    public static long getDayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today's date as yyyyMMdd. */
    public static String currentSysDate() {
        return getSysDate(System.currentTimeMillis());
    }

    /** The date of the given time as yyyyMMdd. */
    public static String getSysDate(long timeMillis) {
        return new SimpleDateFormat(SYS_DATE, Locale.US).format(new Date(timeMillis));
    }

    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    public static String formatTimeStamp(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }

    /**
     * The yyyyMMdd dates from start to end, both included. When start can't be read, or lies after
     * end, only end is returned; when end can't be read, the list is empty.
     */
    public static List<String> getDatesBetween(String startDate, String endDate) {
        List<String> dates = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(SYS_DATE, Locale.US);
        format.setLenient(false);
        Date end;
        try {
            end = format.parse(endDate);
        } catch (ParseException | NullPointerException e) {
            return dates;
        }
        Date start = null;
        try {
            start = format.parse(startDate);
        } catch (ParseException | NullPointerException ignored) {
        }
        if (start == null || start.after(end)) {
            dates.add(endDate);
            return dates;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        while (!c.getTime().after(end)) {
            dates.add(format.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
