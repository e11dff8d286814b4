package com.fenrevik.aiyum.page.poi.util;

/**
 * Formats durations as Chinese time text.
 */
public final class DurationFormatter {

    /**
     * Formats seconds as Chinese seconds, minutes or hours and minutes.
     */
    public static String formatDuration(int seconds) {
        if (seconds < 60) return seconds + "秒";
        if (seconds < 3600) return seconds / 60 + "分钟";
        // Beyond an hour, leftover seconds are dropped and zero minutes are omitted; e.g. 3725
        // gives 1 hour 2 minutes.
        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        return min == 0 ? hour + "小时" : hour + "小时" + min + "分钟";
    }
}
