/** Stand-in for the maker's risk-verification SDK: app context, strings, toasts and URL helpers. */
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public final class AppUtils {
    /** Set by YodaInitializer. */
    public static Context appContext;

    private AppUtils() {
    }

    public static String getString(int resId) {
        return appContext == null ? "" : appContext.getString(resId);
    }

    public static void showToast(Activity activity, String text) {
        if (activity != null && !activity.isFinishing() && text != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Activity activity, int resId) {
        if (activity != null) {
            showToast(activity, activity.getString(resId));
        }
    }

    /** A color as six hex digits (no '#'), for use in a URL parameter. */
    public static String formatColor(int color) {
        return String.format(Locale.US, "%06x", color & 0xFFFFFF);
    }

    /** The URL to open; the SDK's own rewriting of verification URLs is not part of this project. */
    public static String processUrl(String url) {
        return url;
    }

    /** The activity a verification runs on, for the behaviour token: its class and title. */
    public static org.json.JSONArray getActivityInfo(Activity activity) {
        org.json.JSONArray info = new org.json.JSONArray();
        info.put(activity.getClass().getName());
        info.put(String.valueOf(activity.getTitle()));
        return info;
    }
}
