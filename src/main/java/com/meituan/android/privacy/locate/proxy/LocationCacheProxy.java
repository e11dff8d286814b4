/*
 * Serves a location to callers by choosing between the location a request just produced and the
 * system's last known GPS or network fix. getLastCache reads both system fixes through the privacy
 * location manager held on LocationCacheHelper and keeps the newer one. It returns a converted
 * copy of that fix only when the fix is at least as new as the request result and lies at or
 * beyond the configured distance threshold from it. Each decision can be reported on a background
 * thread. getCachedLocation reads the configured cache entry and, when the registry's permission
 * check is on, drops the entry unless the permission guard allows it.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;
import android.location.Location;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.CacheConfig;
import com.meituan.android.common.locate.cache.CacheOptReporter;
import com.meituan.android.common.locate.cache.LocationCacheHelper;
import com.meituan.android.common.locate.util.CoordinateConverter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.DefaultLocationManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Objects;

/**
 * 读取缓存时过滤地理围栏
 * <p>
 * 1. 取GPS定位与网络定位中较新的一个，时间相同时取网络定位
 * 2. 如果该位置非空，且new location为空，或者new location不比它新且二者距离不小于围栏尺寸，返回该位置；否则返回new location
 */
public final class LocationCacheProxy {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so that other threads
     * see a fully constructed instance.
     */
    public static volatile LocationCacheProxy instance;
    public volatile MtLocation lastLocation;

    private LocationCacheProxy() {
    }

    public static LocationCacheProxy getInstance() {
        if (instance == null) {
            synchronized (LocationCacheProxy.class) {
                if (instance == null) {
                    instance = new LocationCacheProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Returns newLocation unchanged when no manager can be created, when no system fix is chosen,
     * when the system fix loses, or when any exception is thrown. type records the outcome and is
     * also reported: 2 for the GPS fix, 3 for the network fix, 1 for newLocation.
     */
    public MtLocation getLastCache(String api, Context context, MtLocation newLocation, String privacyCost, String action, String accuracy, String isMainThread, String isForeground) {
        LocationCacheHelper locationCacheHelper = LocationCacheHelper.getInstance();
        Objects.requireNonNull(locationCacheHelper);
        // These stage timestamps are only passed on to the reporter.
        String starttime = String.valueOf(System.currentTimeMillis());
        MtLocation result;
        try {
            String locate_start = String.valueOf(System.currentTimeMillis());
            // The manager is created once and kept on the shared helper, so later calls reuse it.
            if (locationCacheHelper.privacyHelper == null) {
                locationCacheHelper.privacyHelper = Privacy.createLocationManager(context, "");
            }
            if (locationCacheHelper.privacyHelper != null) {
                String privacy_read_end = String.valueOf(System.currentTimeMillis());
                final Location locGPS = ((DefaultLocationManager) locationCacheHelper.privacyHelper).getLastKnownLocation("gps");
                String gps_read_end = String.valueOf(System.currentTimeMillis());
                final Location locNet = ((DefaultLocationManager) locationCacheHelper.privacyHelper).getLastKnownLocation("network");
                String network_read_end = String.valueOf(System.currentTimeMillis());
                //newer GPS otherwise Network
                int type = 2;
                Location last;
                // Network wins when GPS is missing or its time is not later. For example, GPS at
                // 1000 and network at 1000 picks network, while GPS at 1001 picks GPS. If both are
                // null, last is null.
                if (locGPS == null || locNet != null && locGPS.getTime() <= locNet.getTime()) {
                    last = locNet;
                    type = 3;
                } else {
                    last = locGPS;
                }
                if (last != null) {
                    if (newLocation != null) {
                        //本次请求返回的位置和缓存位置，哪个新
                        if (newLocation.getTime() <= last.getTime()) {
                            MtLocation NewLocation_GCJ02 = new MtLocation(last);
                            // The copy is converted in place, the same way the returned copy is
                            // converted below, so the distance is measured on the form that would
                            // be returned.
                            CoordinateConverter.convert(NewLocation_GCJ02, NewLocation_GCJ02.getLatitude(), NewLocation_GCJ02.getLongitude());
                            double threshold = LocationUtils.meterDistanceBetweenPoints(newLocation.getLatitude(), newLocation.getLongitude(), NewLocation_GCJ02.getLatitude(), NewLocation_GCJ02.getLongitude());
                            // Example with a 200 m threshold: a fix 150 m away gives type 1 and
                            // the request result, while a fix 350 m away keeps the system fix.
                            if (threshold < CacheConfig.getInstance().maxDistanceThreshold) {
                                //在地理围栏之内，返回新请求的位置
                                type = 1;
                            }
                        } else {
                            type = 1;
                        }
                    }
                } else {
                    //gps网络都没有 type为1
                    type = 1;
                }
                String step_end = String.valueOf(System.currentTimeMillis());
                LocationCacheHelper reportHelper = LocationCacheHelper.getInstance();
                MtLocation gpsLocation = new MtLocation(locGPS);
                MtLocation netLocation = new MtLocation(locNet);
                Objects.requireNonNull(reportHelper);
                // Reporting runs on its own thread so it does not delay the return; the copies and
                // timestamps are captured before that thread starts.
                if (CacheConfig.getInstance().enableBabelReport) {
                    Jarvis.newThread("reportGeoMatchResult",
                            new CacheOptReporter(gpsLocation, netLocation, api, type, privacyCost, action, accuracy,
                            isMainThread, isForeground, starttime, locate_start, privacy_read_end, gps_read_end,
                            network_read_end, step_end, newLocation)).start();
                }
                // Types 2 and 3 return a fresh converted copy, not the system Location object
                // itself.
                if (type != 1) {
                    result = new MtLocation(last);
                    CoordinateConverter.convert(result, result.getLatitude(), result.getLongitude());
                    return result;
                }
            }
        } catch (Exception e) {
            // Failures are only logged; control falls through to return newLocation.
            LogUtils.log("LocationCacheProxy getLastCache Exception: " + e.getLocalizedMessage());
        }
        result = newLocation;
        return result;
    }

    /**
     * 读取缓存，再根据配置决定是否校验权限
     *
     * @see CacheConfig
     */
    public MtLocation getCachedLocation(String api) {
        Objects.requireNonNull(LocationCacheHelper.getInstance());
        MtLocation lastLocation = CacheConfig.getInstance().getCachedLocation(api);

        if (lastLocation == null) {
            return lastLocation;
        }
        // When a non-null guard gives any result other than -13, CacheConfig.memLocation is also
        // cleared, so LocationReadTask finds no memory entry until a newer one is set. A missing
        // guard only nulls the result.
        if (LocationProxyRegistry.getInstance().permissionCheckEnabled) {
            IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
            if (permissionGuard == null) {
                lastLocation = null;
            } else if (permissionGuard.checkPermission(null, "Locate.once", "__checkOnly") != -13) {
                Objects.requireNonNull(LocationCacheHelper.getInstance());
                CacheConfig.getInstance().memLocation = null;
                lastLocation = null;
            }
        }
        return lastLocation;
    }
}
