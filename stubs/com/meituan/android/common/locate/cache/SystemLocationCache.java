/** Stand-in for the maker's locate SDK system cache reader: the device's last known fix of a provider. */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.location.Location;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.DefaultLocationManager;

public final class SystemLocationCache {
    private static volatile SystemLocationCache instance;
    private final DefaultLocationManager manager;

    private SystemLocationCache(Context context) {
        manager = Privacy.createLocationManager(context, "pt-locate-system-cache");
    }

    public static SystemLocationCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemLocationCache.class) {
                if (instance == null) instance = new SystemLocationCache(context);
            }
        }
        return instance;
    }

    /** Null when the provider has no fix or the app may not read it. */
    public MtLocation getLastLocation(String provider) {
        Location location = manager == null ? null : manager.getLastKnownLocation(provider);
        return location == null ? null : new MtLocation(location);
    }
}
