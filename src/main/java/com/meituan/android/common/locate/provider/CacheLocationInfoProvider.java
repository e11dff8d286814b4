/*
 * Keeps the most recent location and its time in static fields, guarded by the class lock that
 * both synchronized methods take; cachedTime is -1 until set.
 */
package com.meituan.android.common.locate.provider;

import android.os.BaseBundle;
import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateLogger;

public final class CacheLocationInfoProvider {

    public static long cachedTime = -1;

    public static com.meituan.android.common.locate.MtLocation cachedLocation;

    /**
     * Writes the quality into the extras bundle under "gpsQuality" and onto the location itself.
     * Nothing happens while no location is cached.
     */
    public static synchronized void setCachedGpsQuality(int gpsQuality) {

        try {
            if (cachedLocation != null) {
                BaseBundle extras = cachedLocation.getExtras();
                if (extras != null) {
                    extras.putInt("gpsQuality", gpsQuality);
                }
                cachedLocation.setGpsQuality(gpsQuality);
            }
        } catch (Exception e) {
            LocateLogger.log("CacheLocationInfoProvider exception::" + Log.getStackTraceString(e), 3);
        }
    }

    /**
     * Reads location and time under one lock so they match; the wrapper holds the same MtLocation
     * reference, not a copy.
     */
    public static synchronized CachedLocation getCachedLocation() {
        return new CachedLocation(cachedLocation, cachedTime);
    }

    public static final class CachedLocation {

        public MtLocation location;

        public long time;

        public CachedLocation(MtLocation location, long time) {
            this.location = location;
            this.time = time;
        }

    }

}
