/*
 * Wraps the system network location provider in a lazy singleton. Each network fix is converted to
 * an MtLocation with extras and reverse-geocoded, optionally published, and cached. A point is
 * then fed to LocateControllerSingleton on a background thread. startLocate checks isNlpEnabled,
 * which also sets firstPointOnly, and requests updates on its own looper thread or the fake main
 * looper. When firstPointOnly is set, each fix posts a stop. getCachedLocation returns copies of
 * the last fix after checks on validity, age and whether NLP is enabled.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.SystemLocationCache;
import com.meituan.android.common.locate.controller.LocateControllerSingleton;
import com.meituan.android.common.locate.geo.GeoRequester;
import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.reporter.GeoPreferences;
import com.meituan.android.common.locate.reporter.LocateThreadConfig;
import com.meituan.android.common.locate.reporter.OverseaGeoConfig;
import com.meituan.android.common.locate.reporter.PointReportConfig;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.CoordinateConverter;
import com.meituan.android.common.locate.util.LocateExecutor;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PermissionUtil;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.DefaultLocationManager;
import com.sankuai.meituan.location.core.collect.CollectorManager;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;
import com.ztuni.impl.AppContextProvider;

public final class NlpLocator extends BaseLocator implements LocationListener {
    public Context context;
    public Handler handler;
    public LooperThread handlerThread;
    public static volatile NlpLocator instance;
    /**
     * Recomputed by each isNlpEnabled call; when true, every received fix schedules a stop.
     */
    public boolean firstPointOnly = true;
    public final Location defaultLocation;
    public final LocateControllerSingleton controller;
    /**
     * Wall-clock time of the last startLocate, attached to each fix as nlpstarttime.
     */
    public long startTime = 0;
    /**
     * Last fix, seeded in the constructor or written by onLocationChanged, and read by
     * getCachedLocation without a lock.
     */
    public MtLocation cachedLocation;
    /**
     * Reset by startLocate so only the first fix after each start is tagged isfirstnlp.
     */
    public boolean firstPoint = true;
    public final DefaultLocationManager locationManager;

    /**
     * Double-checked lazy creation; the volatile field makes the new instance visible to other
     * threads. Only the first caller's context is used, and later arguments are ignored.
     */
    public static NlpLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (LocatorLock.class) {
                if (instance == null) {
                    instance = new NlpLocator(context);
                }
            }
        }
        return instance;
    }

    public NlpLocator(Context appContext) {
        Location location = new Location("nlpdefault");
        Bundle bundle = new Bundle();
        bundle.putInt("step", 1);
        bundle.putInt("type", 6);
        location.setExtras(bundle);
        this.defaultLocation = location;
        this.context = appContext;
        this.locationManager = Privacy.createLocationManager(AppContextProvider.getContext(), "YOUR_PRIVACY_TOKEN");
        this.controller = LocateControllerSingleton.getInstance();
        if (this.handlerThread == null) {
            this.handlerThread = new LooperThread("on_nlp_location_changed");
        }
        // The handler is created only when this constructor starts the thread.
        if (!this.handlerThread.isAlive()) {
            this.handlerThread.start();
            if (this.handler == null) {
                this.handler = new Handler(this.handlerThread.getLooper());
            }
        }
        // When both permission checks pass, the cache is seeded from the system's last network
        // fix. The fix is tagged system_cache, and its raw coordinates are saved as gpslat/gpslng
        // before conversion. Any exception leaves the cache empty.
        if (PermissionUtil.hasCoarseButFinePermission(appContext) && PermissionUtil.isAndroid12Plus(appContext)) {
            try {
                MtLocation systemCached = SystemLocationCache.getInstance(appContext).getLastLocation("network");
                if (systemCached != null) {
                    systemCached.setFrom("system_cache");
                    if (systemCached.getExtras() == null) {
                        systemCached.setExtras(new Bundle());
                    }
                    Bundle extras = systemCached.getExtras();
                    extras.putString("from", "system_cache");
                    extras.putDouble("gpslat", systemCached.getLatitude());
                    extras.putDouble("gpslng", systemCached.getLongitude());
                    CoordinateConverter.convert(systemCached, systemCached.getLatitude(), systemCached.getLongitude());
                    GeoRequester.getInstance().checkAndGetReGeoLocation(systemCached, extras, appContext, false);
                    this.cachedLocation = systemCached;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void forceRequest() {
    }

    @Override
    public int startLocate() {
        boolean isNlpEnabled = isNlpEnabled();
        LocateLogger.log("NLPLocator start ENABLE_NLP_DEFAULT_STRATEGY isNlpEnabled: " + isNlpEnabled, 3);
        if (isNlpEnabled) {
            this.startTime = System.currentTimeMillis();
            boolean useFakeMainThread = true;
            this.firstPoint = true;
            // Defaults to 30000 ms and 0 m when the preferences lack these keys.
            long minTime = GeoPreferences.getPreferences().getLong("nlpMinTime", 30000);
            float minDistance = GeoPreferences.getPreferences().getFloat("nlpMinDistance", 0.0f);
            LocateLogger.log("NLPLocator  start request nlpMinTime: " + minTime + " nlpMinDistance: " + minDistance, 3);
            // With the provider disabled here, no updates are requested, but the start time and
            // firstPoint are already reset.
            if (this.locationManager.isProviderEnabled("network")) {
                LocateLogger.log("NLPLocator  start request NETWORK_PROVIDER", 3);
                try {
                    // Updates go to the own handler thread only when it is running and the config allows it
                    Thread thread = this.handlerThread;
                    // The fake main looper is used unless the own thread and handler exist, the
                    // thread is alive and the config allows it.
                    if (thread != null && this.handler != null && thread.isAlive()
                            && LocateThreadConfig.Holder.INSTANCE.useHandlerThread) {
                        useFakeMainThread = false;
                    }
                    LocateLogger.log("NLPLocator useFakeMainThread: " + useFakeMainThread, 2);
                    Looper looper = useFakeMainThread ? LocateExecutor.getInstance().getFakeMainLooper() : this.handler.getLooper();
                    this.locationManager.requestLocationUpdates("network", minTime, minDistance, this, looper);
                } catch (Exception e) {
                    Log.println(Log.DEBUG, "Locate",
                            new StringBuilder("NLPLocator  start request NETWORK_PROVIDER exception = ")
                                    + e.getMessage());
                }
            }
            // Returns 6 whether or not updates were requested.
            return 6;
        }
        return 6;
    }

    @Override
    public void stopLocate() {
        try {
            LogUtils.log("NLPLocator 清空 handlerThread  Looper");
            // Removing the listener stops delivery on either looper; the handler thread keeps
            // running.
            this.locationManager.removeUpdates(this);
        } catch (Exception e) {
            Log.println(Log.DEBUG, "Locate", "NLPLocator  stop exception = " + e.getMessage());
        }
    }

    public MtLocation getCachedLocation() {
        MtLocation cached = this.cachedLocation;
        if (cached == null) {
            return null;
        }
        // A copy is returned, so callers cannot change the cached fix.
        MtLocation location = new MtLocation(cached);
        boolean isValidLatLon = LocationUtils.isValidLatLon(location);
        // Example: a fix stamped 100,000 ms ago passes, and one 130,000 ms old fails unless the
        // permission branch below applies.
        boolean inTime = System.currentTimeMillis() - location.getTime() < 120000;
        boolean hasCoarseButFinePermission = PermissionUtil.hasCoarseButFinePermission(this.context);
        // The system cached location is accepted regardless of its age in this permission state
        if (hasCoarseButFinePermission && PermissionUtil.isAndroid12Plus(this.context)) {
            inTime = true;
        }
        boolean isNlpEnabled = isNlpEnabled();
        if (!isValidLatLon || !inTime || !isNlpEnabled) {
            LocateLogger.log("NLPLocator getCachedLocation isValidLocation: " + isValidLatLon + " isInTime: " + inTime + " isNlpEnabled: " + isNlpEnabled, 3);
            return null;
        }
        LocateLogger.log("NLPLocator NLPLocator getCachedLocation: " + location.toString(), 3);
        return location;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // The stop is posted rather than called, so this fix is still processed below.
        if (this.firstPointOnly) {
            LocateExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    NlpLocator.this.stop();
                }
            });
        }
        try {
            // The raw system Location gets locationType nlp before the collector sees it, which
            // happens even for non-network providers.
            if (location != null && OverseaGeoConfig.getInstance(this.context).collectNlpLocation) {
                Bundle bundle = location.getExtras() == null ? new Bundle() : location.getExtras();
                bundle.putString("locationType", "nlp");
                location.setExtras(bundle);
                CollectorManager.getInstance().onLocationChanged(location);
            }
            final MtLocation mtLocation = new MtLocation(location);
            LocateLogger.log("NLPLocator receive new Location " + LocationUtils.isValidLatLon(mtLocation), 2);
            if (!"network".equals(mtLocation.getProvider())) {
                LogUtils.log("NLPLocator location got provider is " + mtLocation.getProvider());
                return;
            }
            // Conversion overwrites latitude and longitude, so gpslat/gpslng below are read from
            // the original location.
            CoordinateConverter.convert(mtLocation, mtLocation.getLatitude(), mtLocation.getLongitude());
            mtLocation.setProvider(mtLocation.getProvider());
            mtLocation.setStatusCode(0);
            // The time is replaced with the receipt time, so the 120-second age check in
            // getCachedLocation counts from arrival.
            mtLocation.setTime(System.currentTimeMillis());
            if (mtLocation.getExtras() == null) {
                mtLocation.setExtras(new Bundle());
            }
            mtLocation.setFrom("network");
            Bundle extras = mtLocation.getExtras();
            extras.putString("locationType", "network");
            extras.putString("from", "network");
            extras.putDouble("gpslat", location.getLatitude());
            extras.putDouble("gpslng", location.getLongitude());
            LogUtils.log("NLPLocator System nlp coordinates: " + extras.getDouble("gpslat") + " " + extras.getDouble("gpslng"));
            extras.putInt("step", 1);
            extras.putInt("type", 6);
            extras.putLong("time_got_location", System.currentTimeMillis());
            if (this.firstPoint) {
                this.firstPoint = false;
                extras.putInt("isfirstnlp", 1);
            }
            extras.putLong("nlpstarttime", this.startTime);
            GeoRequester.getInstance().checkAndGetReGeoLocation(mtLocation, extras, AppContextProvider.getContext(), false);
            LocateLogger.logLocation(mtLocation, "NLPLocator ", null, 3);
            if (OverseaGeoConfig.getInstance(this.context).publishNlpLocation) {
                publishLocation(mtLocation);
            }
            // Cached whether or not it was published above.
            this.cachedLocation = mtLocation;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    NlpLocator locator = NlpLocator.this;
                    if (locator.controller != null) {
                        // The point uses the time, coordinates and accuracy of the raw,
                        // unconverted location; only addressId and poi come from the converted
                        // one.
                        MtLocation rawLocation = new MtLocation(location);
                        String addressId = mtLocation.getMtAddress() == null ? null : mtLocation.getMtAddress().addressId;
                        LocatePoint point = new LocatePoint.NlpPoint(rawLocation.getTime(), rawLocation.getLatitude(),
                                rawLocation.getLongitude(), rawLocation.getAccuracy(), addressId);
                        int initState = PointReportConfig.initState;
                        if (PointReportConfig.Holder.INSTANCE.reportAltitude) {
                            point.setAltitude(Math.round(rawLocation.getAltitude() * 10.0) / 10L);
                        }
                        String poi = locator.getPoi(mtLocation.getExtras());
                        if (!TextUtils.isEmpty(poi)) {
                            point.poi = poi;
                        }
                        locator.controller.addPoint(point);
                    }
                }
            });
        } catch (Exception e) {
            LocateLogger.log("NLPLocator onLocationChanged:: Exception = " + e.getMessage(), 3);
            // Any exception publishes a copy of the default location with code 7 instead of the
            // fix.
            publishLocation(new MtLocation(this.defaultLocation, 7));
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle) {
    }

    /**
     * Returns true only if the enable_nlp_default_strategy preference is on (default true), coarse
     * or fine permission is held, and the network provider is enabled. Null preferences count as
     * off. It also sets firstPointOnly, which is true unless preferences exist with
     * enable_nlp_only_first_point_strategy set to false. Both startLocate and getCachedLocation
     * call it, so each call refreshes that flag.
     */
    public boolean isNlpEnabled() {
        SharedPreferences preferences = GeoPreferences.getPreferences();
        boolean hornOpen = preferences != null && preferences.getBoolean("enable_nlp_default_strategy", true);
        boolean hasCoarseOrFinePermission = PermissionUtil.hasCoarseOrFinePermission(this.context);
        DefaultLocationManager manager = this.locationManager;
        boolean providerEnabled = manager != null && manager.isProviderEnabled("network");
        this.firstPointOnly = false;
        if (preferences == null || preferences.getBoolean("enable_nlp_only_first_point_strategy", true)) {
            this.firstPointOnly = true;
        }
        LocateLogger.log("NLPLocator isHornOpen: " + hornOpen + " isProviderEnabled: " + providerEnabled + " isHornOnlyFirstPointOpen: " + this.firstPointOnly, 1);
        if (!hornOpen || !hasCoarseOrFinePermission || !providerEnabled) {
            return false;
        }
        return true;
    }
}
