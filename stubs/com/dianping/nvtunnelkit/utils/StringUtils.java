package com.dianping.nvtunnelkit.utils;

/** Stand-in for the maker's tunnel kit: string checks. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Shrinker name of {@link #isEmpty}. */
    public static boolean a(CharSequence s) {
        return isEmpty(s);
    }
}
