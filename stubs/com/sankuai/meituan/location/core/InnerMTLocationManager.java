package com.sankuai.meituan.location.core;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;

/** Stand-in for the maker's location core: an automatic update for a business asks the master locator for a new fix. */
public final class InnerMTLocationManager {
    private InnerMTLocationManager() {
    }

    public static void triggerAutoUpdate(String bizId) {
        MasterLocator locator = MasterLocatorFactoryImpl.getMasterLocator();
        if (locator != null) locator.forceRequest();
    }
}
