/** Stand-in for the maker's push SDK: its settings, kept in SharedPreferences. */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushSettings {
    private static volatile PushSettings instance;

    public final Storage storage;

    private PushSettings(Context context) {
        storage = new Storage(context.getSharedPreferences("dppush_settings", Context.MODE_PRIVATE));
    }

    public static PushSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (PushSettings.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new PushSettings(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public static final class Storage {
        private final SharedPreferences prefs;

        Storage(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void setBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }
    }
}
