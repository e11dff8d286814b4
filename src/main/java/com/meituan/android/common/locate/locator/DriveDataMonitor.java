/*
 * Measures how long it takes from the start of monitoring to the first location with valid
 * coordinates, and reports that delay once. startMonitoring stamps the start on the
 * elapsed-realtime clock and arms the pending flag. recordFirstLocation takes the first valid
 * point after that, clears the flag and copies the timing values. It then hands the reporting to a
 * new thread. Both methods are synchronized, so one point per start is reported.
 */
package com.meituan.android.common.locate.locator;

import android.os.Build;
import android.os.SystemClock;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.MetricsReporter;
import com.meituan.android.common.locate.provider.AppInfo;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.ztuni.impl.AppContextProvider;

import java.util.Collections;
import java.util.HashMap;

public final class DriveDataMonitor {
    public volatile boolean started;
    public volatile boolean pending;
    public volatile long startTime;
    public volatile long geoTime;
    public volatile int geoType;

    /**
     * Only the first call arms the monitor; started is never cleared here, so later calls keep the
     * original start time.
     */
    public synchronized void startMonitoring() {
        if (started) {
            return;
        }
        this.startTime = SystemClock.elapsedRealtime();
        this.pending = true;
        this.started = true;
    }

    public synchronized void recordFirstLocation(final MtLocation location) {
        // Calls before startMonitoring, or after the first point has been taken, are ignored.
        if (!pending || !started) {
            return;
        }
        if (!LocationUtils.isValidLatLon(location)) {
            return;
        }
        // Cleared before the thread is started, so a location that arrives while the report is in
        // flight is not reported again.
        this.pending = false;
        final String from = location.getFrom();
        final String provider = location.getProvider();
        // Example: a start at elapsed 10,000 ms and a first valid fix at 12,350 ms give
        // firstConsuming 2,350.
        final long firstConsuming = SystemClock.elapsedRealtime() - startTime;
        final long start = startTime;
        // Copied into finals so the thread reports the values as they stood now, not later writes
        // to the volatile fields.
        final long tempGeoTime = geoTime;
        final int tempGeoType = geoType;
        Jarvis.newThread("DriveDataMonitoring_thread", new Runnable() {
            @Override public void run() {
                HashMap<String, String> tags = new HashMap<>();
                tags.put("from", from);
                tags.put("provider", provider);
                tags.put("driveStartTime", String.valueOf(start));
                tags.put("sdkversion", String.valueOf(Build.VERSION.SDK_INT));
                tags.put("appversion", AppInfo.getInstance(AppContextProvider.getContext()).versionName);
                // Only "gears" and "mars" produce metrics. The "mars" case reports first-fix time,
                // then adds geotype and reports geoTime with the same tags.
                switch (provider) {
                    case "gears":
                        MetricsReporter.getInstance().report(tags, Collections.singletonMap("LocateFirstGearsTimeConsuming", firstConsuming * 1.0f));
                        LogUtils.log("DriveDataMonitoring " + Babel.createGson().toJson(tags) + " firstConsuming:" + firstConsuming);
                        break;
                    case "mars":
                        MetricsReporter.getInstance().report(tags, Collections.singletonMap("LocateFirstGpsTimeConsuming", firstConsuming * 1.0f));
                        tags.put("geotype", String.valueOf(tempGeoType));
                        MetricsReporter.getInstance().report(tags, Collections.singletonMap("LocateGeoTimeConsuming", tempGeoTime * 1.0f));
                        LogUtils.log("DriveDataMonitoring " + Babel.createGson().toJson(tags) + " firstConsuming:" + firstConsuming + " tempGeoTime:" + tempGeoTime);
                        break;
                }
            }
        }).start();
    }
}
