package com.dianping.nvtunnelkit.utils;

/** Stand-in for the maker's tunnel kit: the clock its timings read (ms). */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
