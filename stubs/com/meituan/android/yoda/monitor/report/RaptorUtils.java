/** Stand-in for the maker's risk-verification SDK: its metric reports, written to android.util.Log. */
package com.meituan.android.yoda.monitor.report;

import android.util.Log;

import com.google.gson.JsonObject;

public final class RaptorUtils {
    private RaptorUtils() {
    }

    public static void report(String category, int code, int sampleRate, JsonObject customMsg) {
        Log.w("yoda-report", category + " code=" + code + " rate=" + sampleRate + " " + customMsg);
    }
}
