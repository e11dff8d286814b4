/**
 * Stand-in for the maker's singleton holders (the app-wide master locator, under its shrunk name):
 * the locate auth key and one master locator made on first use.
 */
package com.meituan.android.singleton;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;

public final class j {
    /** The locate service's auth key; the launch task sets it from the app's settings. */
    public static volatile String a;
    private static volatile MasterLocator locator;

    private j() {
    }

    public static MasterLocator a() {
        if (locator == null) {
            synchronized (j.class) {
                if (locator == null) {
                    locator = new MasterLocatorFactoryImpl().createMasterLocator(c_2.a,
                            (com.sankuai.meituan.retrofit2.raw.RawCall.Factory) null, "aiyum", 0);
                }
            }
        }
        return locator;
    }
}
