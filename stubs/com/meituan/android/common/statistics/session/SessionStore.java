package com.meituan.android.common.statistics.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.UUID;

/** Stand-in for the statistics SDK's session store: the session id (msid), valid for 30 minutes after it was last saved and kept in the app's preferences, and an id of this app run. */
public final class SessionStore {
    private static final String PREFS = "lx_session";
    private static final long VALID_MS = 30 * 60 * 1000L;

    public static volatile String msid;
    private static volatile long savedAt;
    private static volatile String appSession;

    private SessionStore() {
    }

    public static synchronized boolean isSessionValid() {
        return msid != null && !msid.isEmpty() && savedAt > 0 && SystemClock.elapsedRealtime() - savedAt < VALID_MS;
    }

    /** Keeps a valid session alive, or starts a new one. */
    public static synchronized void saveSession(Context context) {
        if (!isSessionValid()) {
            msid = UUID.randomUUID().toString();
        }
        savedAt = SystemClock.elapsedRealtime();
        persist(context);
    }

    /** Starts a new session. */
    public static synchronized void refreshSession(Context context) {
        msid = UUID.randomUUID().toString();
        savedAt = SystemClock.elapsedRealtime();
        persist(context);
    }

    public static String getMsid() {
        return msid;
    }

    public static synchronized String getMsid(Context context) {
        if (msid == null && context != null) {
            msid = prefs(context).getString("msid", null);
        }
        return msid;
    }

    public static synchronized String getAppSession(Context context) {
        if (appSession == null) {
            appSession = UUID.randomUUID().toString();
        }
        return appSession;
    }

    private static void persist(Context context) {
        if (context != null) {
            prefs(context).edit().putString("msid", msid).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
