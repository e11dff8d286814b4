/*
 * Applies a given fix to a SystemMasterLocator: a valid location is tagged with provider mark,
 * wrapped as the locator's current MtLocationInfo and passed to notifyLocation; an invalid one is
 * dropped.
 */
package com.meituan.android.common.locate;

import android.os.SystemClock;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public final class SetLocationTask implements Runnable {

    public final MasterLocatorFactoryImpl.SystemMasterLocator locator;
    public final MtLocation location;

    public final void run() {
        if(LocationUtils.isValidLocation(this.location)) {
            LogUtils.log("MasterLocatorImpl setLocation " + this.location.getLatitude() + "," + this.location.getLongitude());
            this.location.setProvider("mark");
            // The timestamp is elapsedRealtime, time since boot, and the info is stored on the
            // locator before listeners are notified.
            this.locator.locationInfo = new MtLocationInfo(this.location, this.locator.listeners.isEmpty(), this.locator.keepLast, SystemClock.elapsedRealtime());
            this.locator.notifyLocation(this.locator.locationInfo);
        }
    }

    public SetLocationTask(MasterLocatorFactoryImpl.SystemMasterLocator locator2, MtLocation location2) {
        this.locator = locator2;
        this.location = location2;
    }
}
