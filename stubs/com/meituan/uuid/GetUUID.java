/**
 * Stand-in for the maker's device-uuid SDK: makes a random uuid once per install, keeps it in
 * SharedPreferences and hands it to the registered listeners.
 */
package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GetUUID {
    private static final GetUUID INSTANCE = new GetUUID();
    private static final String PREFS = "uuid_store";
    private static final String KEY = "uuid";

    private final CopyOnWriteArrayList<UUIDListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<UUIDChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private volatile Context appContext;
    private volatile String uuid;

    private GetUUID() {
    }

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored uuid, or null before one was made. */
    public String loadUUIDFromSelfCache(Context context, UUIDChangedListener listener) {
        if (listener != null) {
            registerUUIDChangedListener(listener);
        }
        if (uuid != null) {
            return uuid;
        }
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            uuid = sp.getString(KEY, null);
        }
        return uuid;
    }

    /** Returns the uuid, making and storing one when there is none yet. */
    public synchronized String getSyncUUID(Context context, UUIDListener listener) {
        String current = loadUUIDFromSelfCache(context, null);
        if (current == null) {
            current = UUID.randomUUID().toString().replace("-", "");
            SharedPreferences sp = prefs(context);
            if (sp != null) {
                sp.edit().putString(KEY, current).apply();
            }
            uuid = current;
            for (UUIDListener l : listeners) {
                l.notify(appContext, current);
            }
        }
        if (listener != null) {
            listener.notify(appContext, current);
        }
        return current;
    }

    public String getUUID(Context context) {
        return getSyncUUID(context, null);
    }

    public void getUUID(Context context, UUIDListener listener) {
        getSyncUUID(context, listener);
    }

    public void registerUUIDListener(UUIDListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void registerUUIDChangedListener(UUIDChangedListener listener) {
        if (listener != null) {
            changedListeners.addIfAbsent(listener);
        }
    }
}
