package com.meituan.android.common.statistics.utils;

/** Stand-in for the analytics SDK's text helpers for its diagnostic messages; debug is off. */
public final class StringUtils {
    public static boolean isDebug;
    public static boolean debugEnabled;

    private StringUtils() {
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /** The message tagged with the thread it was made on. */
    public static String buildLogInfo(String message) {
        return "[" + Thread.currentThread().getName() + "] " + safeString(message);
    }

    /** The message with the time it was made. */
    public static String wrapMessage(String message) {
        return System.currentTimeMillis() + " " + safeString(message);
    }
}
