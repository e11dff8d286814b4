package com.meituan.android.common.locate.util;

import android.location.Location;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the maker's locate SDK: debug logging to android.util.Log. */
public final class LogUtils {
    static final String TAG = "MtLocate";

    private LogUtils() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void log(Class<?> where, Throwable t) {
        Log.w(TAG, where.getSimpleName(), t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logErrorFor(Class<?> where, Throwable t) {
        Log.e(TAG, where.getSimpleName(), t);
    }

    public static void logException(Class<?> where, Throwable t) {
        Log.e(TAG, where.getSimpleName(), t);
    }

    public static void logThrowable(Class<?> where, Throwable t) {
        Log.w(TAG, where.getSimpleName(), t);
    }

    public static void logObject(String msg, Object o) {
        Log.d(TAG, msg + " " + o);
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void logLocation(Location location, long now) {
        Log.d(TAG, String.valueOf(toJson(location, now)));
    }

    public static JSONObject locationToJson(Location location, long now) {
        return toJson(location, now);
    }

    /** The main fields of a fix, with its age in ms against now; null for no fix. */
    public static JSONObject toJson(Location location, long now) {
        if (location == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("provider", location.getProvider());
            o.put("lat", location.getLatitude());
            o.put("lng", location.getLongitude());
            o.put("acc", location.getAccuracy());
            o.put("time", location.getTime());
            o.put("age", now - location.getTime());
        } catch (JSONException ignored) {
            // values are plain numbers and strings
        }
        return o;
    }
}
