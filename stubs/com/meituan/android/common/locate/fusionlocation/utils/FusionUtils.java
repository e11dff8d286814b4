package com.meituan.android.common.locate.fusionlocation.utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/** Stand-in for the maker's locate SDK fusion helpers: number formats and value reads for logs and reports. */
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

    /** Six decimals, like formatCoordinate. */
    public static String formatLatLng(double value) {
        return formatCoordinate(value);
    }

    /** Two decimals. */
    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** One decimal, in metres. */
    public static String formatAccuracy(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** A Boolean, or a "true" string; anything else is false. */
    public static boolean toBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    /** A number or numeric string as double; fallback for null or anything else. */
    public static double toDouble(Object value, double fallback) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? fallback : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A number or numeric string as int; fallback for null or anything else. */
    public static int toInt(Object value, int fallback) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? fallback : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One "key:value" line per entry, for the debug toast and log. */
    public static String toToastString(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sb.append(key).append(':').append(json.opt(key)).append('\n');
        }
        return sb.toString();
    }
}
