/*
 * Writes Passport log lines to Logan.w, each starting with "Passport, " and a business tag.
 * logMessage joins the title and message with ", ", while logFormatted first applies a
 * String.format pattern.
 */
package com.meituan.passport.utils;

import com.dianping.networklog.Logan;

public final class PassportLog {
    /**
     * Tag array; the Logan stand-in takes no tags, so the prefix in each message carries it.
     */
    public static final String[] tags = {"Passport"};

    private PassportLog() {
    }

    public static void logFormatted(String bizTag, String logFormat, Object... args) {
        Logan.w("Passport, " + bizTag + ", " + formatted(logFormat, args), 57);
    }

    public static void logMessage(String bizTag, String title, String message) {
        Logan.w("Passport, " + bizTag + ", " + title + ", " + message, 57);
    }

    private static String formatted(String format, Object... args) {
        try {
            for (int i = 0; i < args.length; i++) {
                if (!(args[i] instanceof Number)
                        && !(args[i] instanceof String)
                        && !(args[i] instanceof Boolean)) {
                    // Anything other than numbers, strings and booleans is replaced in the
                    // caller's array by its toString, or by "<null>" for null.
                    args[i] = args[i] == null ? "<null>" : args[i].toString();
                }
            }
            return String.format(format, args);
        } catch (Throwable t) {
            // Any failure, such as a mismatched pattern or a null args array, returns the fixed
            // marker followed by the raw pattern.
            return "【格式转化错误】" + format;
        }
    }
}
