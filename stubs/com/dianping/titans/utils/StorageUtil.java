/**
 * Stand-in for the maker's web container storage: values shared between native code and web
 * pages, kept in the "titans_shared" SharedPreferences. The level says who may read a value
 * (0: any page); it is stored beside the value.
 */
package com.dianping.titans.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class StorageUtil {
    private static final String PREFS = "titans_shared";

    private StorageUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putSharedValue(Context context, String key, String value, int level) {
        if (context == null || key == null) {
            return;
        }
        prefs(context).edit().putString(key, value).putInt(key + ".level", level).apply();
    }

    /** The stored value, or "" when none is stored. */
    public static String getSharedValue(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        return prefs(context).getString(key, "");
    }
}
