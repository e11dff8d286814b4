/** Stand-in for the maker's base library: date helpers. */
package com.meituan.android.base.util;

import java.util.Calendar;

public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /** Midnight (local time) of the day the time falls in, in milliseconds. */
    public static long getBeginingTimeOfTheDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
