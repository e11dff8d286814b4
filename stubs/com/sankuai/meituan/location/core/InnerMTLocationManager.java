package com.sankuai.meituan.location.core;

import android.location.Location;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;

/** Stand-in for the maker's location core: an automatic update for a business asks the master locator for a new fix; keeps the newest fix reported. */
public final class InnerMTLocationManager {
    private static volatile Location lastLocation;

    private InnerMTLocationManager() {
    }

    public static void updateNewLastLocation(Location location) {
        if (location != null) lastLocation = location;
    }

    public static void triggerAutoUpdate(String bizId) {
        MasterLocator locator = MasterLocatorFactoryImpl.getMasterLocator();
        if (locator != null) locator.forceRequest();
    }
}
