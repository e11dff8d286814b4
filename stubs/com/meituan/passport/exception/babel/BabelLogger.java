package com.meituan.passport.exception.babel;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the maker's passport BabelLogger: the login page events (clicks, page shows, operator
 * one-key steps, errors) written to the Android log.
 */
public final class BabelLogger {
    private static final String TAG = "PassportBabel";

    private BabelLogger() {
    }

    public static void logChangeNumberClick(Object... args) {
        log("logChangeNumberClick", args);
    }

    public static void logClick(Object... args) {
        log("logClick", args);
    }

    public static void logErrorEvent(Object... args) {
        log("logErrorEvent", args);
    }

    public static void logEvent(Object... args) {
        log("logEvent", args);
    }

    public static void logLoginActivityInfo(Object... args) {
        log("logLoginActivityInfo", args);
    }

    public static void logLoginClick(Object... args) {
        log("logLoginClick", args);
    }

    public static void logOperator(Object... args) {
        log("logOperator", args);
    }

    public static void logPageEnter(Object... args) {
        log("logPageEnter", args);
    }

    public static void reportClick(Object... args) {
        log("reportClick", args);
    }

    public static void reportLoginSource(Object... args) {
        log("reportLoginSource", args);
    }

    public static void reportLoginType(Object... args) {
        log("reportLoginType", args);
    }

    public static void reportOperatorShow(Object... args) {
        log("reportOperatorShow", args);
    }

    public static void reportOtherClick(Object... args) {
        log("reportOtherClick", args);
    }

    public static void reportPageShow(Object... args) {
        log("reportPageShow", args);
    }

    private static void log(String event, Object... args) {
        Log.i(TAG, event + " " + Arrays.deepToString(args));
    }
}
