/** Stand-in for the maker's common utils: number parsing with a fallback. */
package com.sankuai.common.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseIntOrDefault(String value, int defValue) {
        return parseInt(value, defValue);
    }

    public static long parseLong(String value, long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
