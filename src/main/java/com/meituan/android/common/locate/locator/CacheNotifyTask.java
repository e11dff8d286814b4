/*
 * Runnable that hands a stored fix to GearsLocator2: when run it logs the fix under the
 * GearsLocatorV3 Cache tag, then passes a new MtLocation built from it, with 0 as second argument,
 * to owner.notifyLocation.
 */
package com.meituan.android.common.locate.locator;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.util.LogUtils;

public final class CacheNotifyTask implements Runnable {
    public final GearsLocator2 owner;
    public final MtLocation location;

    public CacheNotifyTask(final GearsLocator2 owner, final MtLocation location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public final void run() {
        LogUtils.log("GearsLocator notify Valid Cached");
        LocateLogger.logLocation(this.location, "GearsLocatorV3 Cache", null, 1);
        this.owner.notifyLocation(new MtLocation(this.location, 0));
    }
}
