/*
 * Keeps a single preferences wrapper backed by the CIP storage area "map_sdk". It stores that
 * SharedPreferences on MapSdkInitializer.instance, so the storage is opened once and shared.
 * getInstance uses double-checked locking. Construction dereferences MapSdkInitializer.instance,
 * so MapSdkInitializer.init must run first. String reads return an empty string when the key is
 * absent.
 */
package com.sankuai.meituan.mapsdk.mapcore.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapsdk.mapcore.MapSdkInitializer;

public final class MapPreferences {

    public static volatile MapPreferences instance;
    public SharedPreferences preferences;

    private MapPreferences() {
        // Opens storage only when no earlier instance has, and only once MapContext holds a
        // context.
        if (null == MapSdkInitializer.instance.preferences) {
            Context context = MapContext.context;
            if (null != context) {
                MapSdkInitializer.instance.preferences = CIPStorageCenter.instance(context, "map_sdk", 2
                ).asSharedPreferences();
            }
        }
        preferences = MapSdkInitializer.instance.preferences;
    }

    public static MapPreferences getInstance() {
        if (instance == null) {
            synchronized (MapPreferences.class) {
                if (instance == null) {
                    instance = new MapPreferences();
                }
            }
        }
        return instance;
    }

    public final String getString(String key) {
        return preferences.getString(key, "");
    }

    public final void saveMapType(int mapType) {
        preferences.edit().putInt("map_type", mapType).apply();
    }

    /**
     * Logo URLs are stored per type under a prefixed key; for example, type "night" reads
     * mt_map_logo_url_night.
     */
    public final String getLogoUrl(String type) {
        return preferences.getString("mt_map_logo_url_" + type, "");
    }
}
