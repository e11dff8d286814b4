package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ztuni.impl.AppContextProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's locate SDK config store: the SDK's settings in one SharedPreferences file. A change to
 * the file tells the registered listeners.
 */
public final class GeoPreferences {
    static final String NAME = "locate_geo_config";

    public static final CopyOnWriteArrayList<ConfigListener> configListeners = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList<ConfigChangeListener> configChangeListeners = new CopyOnWriteArrayList<>();
    public static volatile SharedPreferences sharedPreferences;

    private static final SharedPreferences.OnSharedPreferenceChangeListener NOTIFIER =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    for (ConfigListener l : configListeners) l.onConfigChanged();
                    for (ConfigChangeListener l : configChangeListeners) l.onConfigUpdated();
                }
            };

    private GeoPreferences() {
    }

    /** Null while the app context can't be had. */
    public static SharedPreferences getPreferences() {
        if (sharedPreferences == null) {
            synchronized (GeoPreferences.class) {
                Context context = AppContextProvider.getContext();
                if (sharedPreferences == null && context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
                    prefs.registerOnSharedPreferenceChangeListener(NOTIFIER);
                    sharedPreferences = prefs;
                    for (ConfigListener l : configListeners) l.onConfigLoaded();
                }
            }
        }
        return sharedPreferences;
    }

    public interface ConfigListener {
        void onConfigLoaded();

        void onConfigChanged();
    }

    public interface ConfigChangeListener {
        void onConfigUpdated();
    }
}
