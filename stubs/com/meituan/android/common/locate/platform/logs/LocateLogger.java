package com.meituan.android.common.locate.platform.logs;

import android.location.Location;
import android.util.Log;

/** Stand-in for the maker's locate SDK log channel: writes to android.util.Log. */
public final class LocateLogger {
    static final String TAG = "MtLocate";

    private LocateLogger() {
    }

    /** level: 1 debug, 2 info, 3 warn and above. */
    public static void log(String msg, int level) {
        Log.println(priority(level), TAG, msg);
    }

    public static void log(Location location, String event, String detail, int level) {
        logLocation(location, event, detail, level);
    }

    public static void logLocation(Location location, String event, String detail, int level) {
        String where = location == null ? "null"
                : location.getProvider() + " " + location.getLatitude() + "," + location.getLongitude()
                + " acc=" + location.getAccuracy();
        Log.println(priority(level), TAG, event + " " + where + (detail == null ? "" : " " + detail));
    }

    static int priority(int level) {
        return level <= 1 ? Log.DEBUG : level == 2 ? Log.INFO : Log.WARN;
    }
}
