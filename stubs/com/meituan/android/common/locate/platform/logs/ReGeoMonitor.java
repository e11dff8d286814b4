package com.meituan.android.common.locate.platform.logs;

/** Stand-in for the maker's locate SDK reverse-geocoding monitor: counts system geocoder lookups by result and logs their time. */
public final class ReGeoMonitor {
    private static final ReGeoMonitor INSTANCE = new ReGeoMonitor();
    private int lookups;
    private int resolved;

    public static ReGeoMonitor getInstance() {
        return INSTANCE;
    }

    /** geoType 2 is a resolved lookup. */
    public synchronized void record(long timeMs, int geoType) {
        lookups++;
        if (geoType == 2) resolved++;
        LocateLogger.log("ReGeoMonitor geoType=" + geoType + " time=" + timeMs + " resolved " + resolved + "/" + lookups, 3);
    }
}
