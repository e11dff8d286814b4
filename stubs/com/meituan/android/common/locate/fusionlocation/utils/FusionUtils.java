package com.meituan.android.common.locate.fusionlocation.utils;

import java.util.Locale;

/** Stand-in for the maker's locate SDK fusion helpers: number formats for logs and reports. */
public final class FusionUtils {
    private FusionUtils() {
    }

    /** Two decimals. */
    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Two decimals. */
    public static String formatNumber(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Six decimals, about 0.1 m. */
    public static String formatCoordinate(double value) {
        return String.format(Locale.US, "%.6f", value);
    }

    /** Rounded to two decimals. */
    public static double roundValue(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
