/** Stand-in for the maker's web container storage: string values shared with web pages, kept in SharedPreferences. */
package com.dianping.titans.utils;

import android.content.Context;

public final class StorageUtil {
    private static final String PREFS = "titans_shared_values";

    private StorageUtil() {
    }

    public static String getSharedValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Stores the value; the mode is the web container's scope flag and does not change where it is kept. */
    public static void putSharedValue(Context context, String key, String value, int mode) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
