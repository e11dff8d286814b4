package com.meituan.android.common.locate.locator;

import com.meituan.android.common.locate.Locator;
import com.meituan.android.common.locate.MtLocation;

/** Stand-in for the request side of the maker's network locator: hands a location to the locator's listener. */
public final class GearsLocator2 {
    public final GearsLocator locator;

    public GearsLocator2(GearsLocator locator) {
        this.locator = locator;
    }

    public void notifyLocation(MtLocation location) {
        Locator.LocationListener2 listener = locator.listener;
        if (listener != null) {
            listener.onLocationGot(location);
        }
    }
}
