/*
 * Resolves a location's address by trying, in turn, a geohash-keyed cache (logged as the DB
 * cache), an in-memory copy of the last resolved location, a network request, and finally the
 * platform Geocoder. checkAndGetReGeoLocation drives that chain. It copies address fields into the
 * caller's bundle and records a numeric geoType and an elapsed geoTime there. requestGeoWithNet
 * and getReGeoInfoFromSystem are the remote and system steps, and network successes are stored
 * back into GearsCache so that later lookups near the same spot hit the cache. System and overseas
 * lookups run on worker threads, and the caller waits on a CountDownLatch bounded by a configured
 * timeout.
 */
package com.meituan.android.common.locate.geo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.ble.BleBeaconCollector;
import com.meituan.android.common.locate.ble.ErrorLogger;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.controller.LocateControllerSingleton;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.locator.Locator;
import com.meituan.android.common.locate.model.GeoAddressResult;
import com.meituan.android.common.locate.model.GeoHash;
import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.logs.ReGeoMonitor;
import com.meituan.android.common.locate.protocal.BeaconProtocol;
import com.meituan.android.common.locate.provider.CellProvider;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.provider.SignalProvider;
import com.meituan.android.common.locate.provider.WifiProvider;
import com.meituan.android.common.locate.remote.GearsDataFetcher;
import com.meituan.android.common.locate.repo.request.GearsRequest;
import com.meituan.android.common.locate.repo.response.GeoResponseParser;
import com.meituan.android.common.locate.reporter.GeoConfig;
import com.meituan.android.common.locate.reporter.GeoHornConfig;
import com.meituan.android.common.locate.reporter.GeoPreferences;
import com.meituan.android.common.locate.reporter.OverseaGeoConfig;
import com.meituan.android.common.locate.reporter.ReporterConfig;
import com.meituan.android.common.locate.strategy.LocateStrategyManager;
import com.meituan.android.common.locate.util.LocatePointJsonUtils;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;
import com.ztuni.impl.AppContextProvider;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose only mutable state is lastLocationInfo, the memory cache that
 * checkAndGetReGeoLocation reads and refreshes across calls.
 */
public final class GeoRequester {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile GeoRequester instance;
    /**
     * Null until the first lookup resolved from the cache or the network; the
     * near-in-time-and-distance shortcut reads it.
     */
    public MtLocationInfo lastLocationInfo;

    private GeoRequester() {
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing threads from each creating an instance.
     */
    public static GeoRequester getInstance() {
        if (instance == null) {
            synchronized (Locator.class) {
                if (instance == null) {
                    instance = new GeoRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Every message from this class goes out with the same prefix at log level 3.
     */
    public static void logGeo(String str) {
        LocateLogger.log("GeoRequester " + str, 3);
    }

    /**
     * Returns -1 for a null location, and otherwise the final geoType, which is also written to
     * the bundle as "geotype" with "geotime" in milliseconds. Codes set here or by the steps: 1
     * cache hit, 4 memory hit, 3 or 5 network success, 2 system geocoder, 0 when no step ran or a
     * step threw. Other values are failure codes that isGeoUnresolved treats as unresolved.
     * isFirstGps selects the default cache precision, skips the memory shortcut, and on a cache
     * hit starts a background refresh.
     */
    public final int checkAndGetReGeoLocation(MtLocation mtLocation, Bundle bundle, Context context, boolean isFirstGps) {
        if (mtLocation == null) {
            return -1;
        }
        LocateStrategyManager locateStrategy = LocateStrategyManager.getInstance();
        Objects.requireNonNull(locateStrategy);
        SharedPreferences preferences = GeoPreferences.getPreferences();
        // A missing preferences object turns all three switches on, the same as their stored
        // defaults.
        boolean isUseSysGeo = preferences == null || preferences.getBoolean("use_system_geo", true);
        boolean isUseMtGeo = preferences == null || preferences.getBoolean("use_mt_geo", true);
        boolean mEnableFirstGpsGeoRecoup = preferences == null || preferences.getBoolean("enable_first_gps_geo_recoup", true);
        long start;
        int geoType;
        long geoTime;
        // Shorter prefixes of this hash string are the keys for the cache search below.
        GeoHash geoHash = GeoHash.encode(mtLocation.getLatitude(), mtLocation.getLongitude());
        String geoHashStr = geoHash.getHashString();
        logGeo("SystemLocator geoHashStr8: " + geoHashStr + " lat:" + mtLocation.getLatitude() + "lng:" + mtLocation.getLongitude() + " isUseSysGeo: " + isUseSysGeo + " isUseMtGeo: " + isUseMtGeo);
        // Taken before the cache search, so the geoTime of a cache hit includes the time spent
        // searching.
        start = SystemClock.elapsedRealtime();
        geoType = 0;
        geoTime = 0;
        GearsCache gearsCache = GearsCache.getInstance(context);
        String locationProvider = mtLocation.getProvider();
        Objects.requireNonNull(gearsCache);
        MtLocation cacheLocation = null;
        // Shorten the geohash down to the configured precision, taking the newer entry of the two caches
        if (!TextUtils.isEmpty(geoHashStr)) {
            int curPrecision = geoHashStr.length();
            int aimPrecision;
            // A first GPS fix overrides the provider-specific precision; any provider other than
            // "mars" or "network" uses the fallback precision.
            if (isFirstGps) {
                aimPrecision = GeoConfig.getInstance(gearsCache.context).defaultPrecision;
            } else if ("mars".equals(locationProvider)) {
                aimPrecision = GeoConfig.getInstance(gearsCache.context).marsPrecision;
            } else if ("network".equals(locationProvider)) {
                aimPrecision = GeoConfig.getInstance(gearsCache.context).networkPrecision;
            } else {
                aimPrecision = GeoConfig.getInstance(gearsCache.context).fallbackPrecision;
            }
            // A negative configured precision clamps to 0. At length 0 the key is empty and
            // skipped, and the loop then ends at -1.
            int precision = Math.max(0, aimPrecision);
            // Walks from the full hash down to the target precision and stops at the first hit.
            // For example, a hash of length 8 with precision 6 tries prefixes of length 8, 7 and
            // 6. A target longer than the hash runs no iterations.
            while (curPrecision >= precision) {
                String geoHashKey = geoHashStr.substring(0, curPrecision);
                if (!TextUtils.isEmpty(geoHashKey)) {
                    cacheLocation = gearsCache.getLocationByGeohash(geoHashKey, curPrecision, gearsCache.gearsInfos);
                    MtLocation geoLocation = gearsCache.getLocationByGeohash(geoHashKey, curPrecision, gearsCache.geoInfos);
                    // The gearsInfos entry and the geoInfos entry compete on timestamp and the
                    // newer wins; a geoInfos entry alone is taken as well.
                    if (geoLocation != null && (cacheLocation == null || geoLocation.getTime() > cacheLocation.getTime())) {
                        cacheLocation = geoLocation;
                    }
                    if (cacheLocation != null) {
                        break;
                    }
                }
                curPrecision--;
            }
        }
        // A hit without extras counts as a miss, because the address fields are copied out of
        // those extras.
        if ((cacheLocation == null) || (cacheLocation.getExtras() == null)) {
            boolean isNear = false;
            // A first GPS fix always skips the memory shortcut and goes to the network or system
            // step.
            if (!isFirstGps) {
                if (lastLocationInfo != null && lastLocationInfo.location != null) {
                    double distance = LocationUtils.meterDistanceBetweenPoints(mtLocation.getLatitude(), mtLocation.getLongitude(), lastLocationInfo.location.getLatitude(), lastLocationInfo.location.getLongitude());
                    double timeInterval = System.currentTimeMillis() - lastLocationInfo.locationGotTime;
                    double distanceGate = GeoConfig.getInstance(context).maxDistance;
                    long timeGate = GeoConfig.getInstance(context).maxAgeSeconds * 1000L;
                    // Near means both within maxDistance metres and within maxAgeSeconds. For
                    // example, with 500 m and 60 s, a point 300 m away 30 s later is near, while
                    // 600 m away or 90 s later is not.
                    isNear = !((distance > distanceGate) || (timeInterval > timeGate));
                }
            }
            if (isNear) {
                try {
                    logGeo("  未命中DB缓存, 命中内存缓存");
                    // Address strings go into the caller's bundle, and the structured fields are
                    // set directly on mtLocation.
                    copyGeoExtras(lastLocationInfo.location.getExtras(), bundle);
                    mtLocation.setOpenCity(lastLocationInfo.location.getOpenCity());
                    mtLocation.setMtAddress(lastLocationInfo.location.getMtAddress());
                    mtLocation.setMTFloorInfo(lastLocationInfo.location.getMTFloorInfo());
                    mtLocation.setPoiList(lastLocationInfo.location.getPoiList());
                    mtLocation.setAoiList(lastLocationInfo.location.getAoiList());
                    mtLocation.setTraceId(lastLocationInfo.location.getTraceId());
                    mtLocation.setExtraInfo(lastLocationInfo.location.getExtraInfo());
                    // No lookup ran, so geoTime stays 0.
                    geoType = 4;
                    geoTime = 0;
                } catch (Exception e) {
                    geoType = 0;
                    java.lang.StringBuilder sb = new java.lang.StringBuilder();
                    sb.append("[MenCache] get regeo exception: ");
                    sb.append(e.getMessage());
                    sb.append(" isUseSysGeo:");
                    sb.append(isUseSysGeo);
                    sb.append(" isUseMtGeo:");
                    sb.append(isUseMtGeo);
                    logGeo(sb.toString());
                }
            } else if (isUseMtGeo) {
                try {
                    logGeo(" 未命中DB缓存或内存缓存，开始美团逆地理请求");
                    start = SystemClock.elapsedRealtime();
                    // If this throws, geoType keeps its earlier 0 and the system fallback below
                    // runs.
                    geoType = GeoRequester.getInstance().requestGeoWithNet(mtLocation, bundle);
                    geoTime = SystemClock.elapsedRealtime() - start;
                    logGeo(" 美团逆地理结果 geoType=" + geoType);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("[MT]  requestGeoWithNet exception: ");
                    sb.append(e.getMessage());
                    sb.append(" isUseSysGeo:");
                    sb.append(isUseSysGeo);
                    sb.append(" isUseMtGeo:");
                    sb.append(isUseMtGeo);
                    logGeo(sb.toString());
                }
            } else {
                // With the memory shortcut missed and use_mt_geo off, nothing runs here; only the
                // system geocoder can still resolve the location.
                geoType = 0;
                geoTime = 0;
            }
        } else {
            try {
                logGeo(" 命中DB缓存");
                copyGeoExtras(cacheLocation.getExtras(), bundle);
                mtLocation.setPoiList(cacheLocation.getPoiList());
                mtLocation.setAoiList(cacheLocation.getAoiList());
                mtLocation.setMtAddress(cacheLocation.getMtAddress());
                mtLocation.setMTFloorInfo(cacheLocation.getMTFloorInfo());
                mtLocation.setOpenCity(cacheLocation.getOpenCity());
                mtLocation.setTraceId(cacheLocation.getTraceId());
                mtLocation.setExtraInfo(cacheLocation.getExtraInfo());
                geoTime = SystemClock.elapsedRealtime() - start;
                geoType = 1;
                // The cached answer is returned at once, while a network lookup for the same spot
                // runs on its own thread. A success there is stored into GearsCache by
                // requestGeoWithNet, so the next lookup sees fresher data. The copy keeps the
                // background parse from writing into the object handed back to the caller.
                if (isFirstGps && mEnableFirstGpsGeoRecoup) {
                    MtLocation mtLocation2 = new MtLocation(mtLocation);
                    Thread thread = Jarvis.newThread("recoupPost", new RecoupTask(mtLocation2));
                    thread.start();
                }
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("[Cache] get regeo exception: ");
                sb.append(e.getMessage());
                sb.append(" isUseSysGeo:");
                sb.append(isUseSysGeo);
                sb.append(" isUseMtGeo:");
                sb.append(isUseMtGeo);
                logGeo(sb.toString());
            }
        }
        // Only cache (1), network (3 or 5) and system (2) results refresh the memory entry, and
        // this runs before the system step, so in practice only 1, 3 and 5 are stored. A memory
        // hit (4) never renews the entry, so its age is still measured from the lookup that
        // produced it.
        if (!(isGeoUnresolved(geoType, false) || geoType == 4)) {
            lastLocationInfo = new MtLocationInfo(mtLocation, true, 0L, System.currentTimeMillis());
        }
        try {
            // The system fallback runs for any code isGeoUnresolved rejects, such as 0, 301, 302,
            // 103 or 104.
            if (isGeoUnresolved(geoType, false) && isUseSysGeo) {
                logGeo(" 未命中美团逆地理，开始系统逆地理请求");
                start = SystemClock.elapsedRealtime();
                geoType = getReGeoInfoFromSystem(mtLocation, bundle);
                geoTime = SystemClock.elapsedRealtime() - start;

                logGeo(" 系统逆地理结果 geoType=" + geoType);
                // Only the system path is reported to ReGeoMonitor.
                ReGeoMonitor.getInstance().record(geoTime, geoType);
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[System] getReGeoInfoFromSystem exception: ");
            sb.append(e.getMessage());
            sb.append(" isUseSysGeo:");
            sb.append(isUseSysGeo);
            sb.append(" isUseMtGeo:");
            sb.append(isUseMtGeo);
            logGeo(sb.toString());
        }
        // Written on every return path except the null-location one, including failures, so the
        // caller can always read the outcome from the bundle.
        bundle.putInt("geotype", geoType);
        bundle.putLong("geotime", geoTime);
        logGeo(" checkAndGetReGeoLocation geoType:" + geoType + " geoTime:" + geoTime + ", provider:" + mtLocation.getProvider() + ", isFirstGps:" + isFirstGps);
        return geoType;
    }

    /**
     * 获取系统逆地理信息
     */
    public static void geocodeLocation(MtLocation mtLocation, GeoAddressResult sGeoAddressResult) throws IOException {
        // Fills sGeoAddressResult from the platform Geocoder. Most exceptions are logged inside
        // and leave geocoded unchanged, so callers judge success only by that flag.
        Context sAppContext = AppContextProvider.getContext();
        Geocoder geocoder = new Geocoder(sAppContext, Locale.getDefault());
        List<Address> addressList = null;
        BaseBundle extras = mtLocation.getExtras();
        if (extras == null) {
            LocateLogger.log("GeoRequester postGeoCoderInfo extras is null", 2);
            return;
        }
        // Uses the "gpslat"/"gpslng" extras rather than the location's own latitude and longitude.
        double latitude = extras.getDouble("gpslat");
        double longitude = extras.getDouble("gpslng");
        // Zero on either axis rejects the point and returns without touching geocoded.
        if (latitude == 0.0 || longitude == 0.0) {
            LocateLogger.log("GeoRequester postGeoCoderInfo latitude or longitude is illegal", 3);
            return;
        }
        try {
            // Asks for at most three candidate addresses.
            addressList = geocoder.getFromLocation(latitude, longitude, 3);
            LogUtils.log("GeoRequester enter system GeoCoder");
            if (addressList != null && addressList.size() > 0) {
                LogUtils.log("GeoRequester address list real size is: " + addressList.size());
                // Each field ends up as the first non-empty value across the candidates, or as "".
                // For example, if candidate 1 has no city and candidate 2 has one, city is set to
                // "" and then overwritten by candidate 2.
                for (int i = 0; i < addressList.size(); i++) {
                    Address address = addressList.get(i);
                    if (address != null) {
                        LogUtils.log("GeoRequester  address info: country: " + address.getCountryName() + " adminArea: " + address.getAdminArea() + " locality: " + address.getLocality() + " thoroughfare: " + address.getThoroughfare());
                        //国家
                        if (TextUtils.isEmpty(sGeoAddressResult.country)) {
                            sGeoAddressResult.country = TextUtils.isEmpty(address.getCountryName()) ? "" : address.getCountryName();
                        }
                        //省
                        if (TextUtils.isEmpty(sGeoAddressResult.province)) {
                            sGeoAddressResult.province = TextUtils.isEmpty(address.getAdminArea()) ? "" : address.getAdminArea();
                        }
                        //城市
                        if (TextUtils.isEmpty(sGeoAddressResult.city)) {
                            sGeoAddressResult.city = TextUtils.isEmpty(address.getLocality()) ? "" : address.getLocality();
                        }
                        //街道
                        if (TextUtils.isEmpty(sGeoAddressResult.district)) {
                            sGeoAddressResult.district = TextUtils.isEmpty(address.getThoroughfare()) ? "" : address.getThoroughfare();
                        }
                        if (TextUtils.isEmpty(sGeoAddressResult.detail)) {
                            sGeoAddressResult.detail = TextUtils.isEmpty(address.getSubThoroughfare()) ? "" : address.getSubThoroughfare();
                        }
                        if (TextUtils.isEmpty(sGeoAddressResult.address)) {
                            // The index runs up to getMaxAddressLineIndex inclusive. A value of
                            // -1, meaning no lines, skips the loop, and the first non-empty line
                            // wins.
                            for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
                                String addressLine = address.getAddressLine(j);
                                if (!TextUtils.isEmpty(addressLine)) {
                                    LogUtils.log("GeoRequester  address line in use: " + address.getAddressLine(j));
                                    sGeoAddressResult.address = address.getAddressLine(j);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Set whenever the list is non-empty, even if every field ends up "".
                sGeoAddressResult.geocoded = true;
            } else {
                sGeoAddressResult.geocoded = false;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("GeoRequester  "));
        }
    }


    /**
     * Copies a fixed key set from extras into data. Missing keys become "" (or -1 for the two city
     * ids), so data receives every key and any earlier value under them is replaced. A null for
     * either bundle copies nothing.
     */
    public final void copyGeoExtras(Bundle extras, Bundle data) {
        if (extras == null) {
            return;
        }
        if (data == null) {
            return;
        }
        data.putString("address", extras.getString("address", ""));
        data.putString("country", extras.getString("country", ""));
        data.putString("province", extras.getString("province", ""));
        data.putString("city", extras.getString("city", ""));
        data.putString("detail", extras.getString("detail", ""));
        data.putString("district", extras.getString("district", ""));
        data.putString("adcode", extras.getString("adcode", ""));
        data.putLong("cityid_mt", extras.getLong("cityid_mt", -1));
        data.putLong("cityid_dp", extras.getLong("cityid_dp", -1));
        data.putString("towncode", extras.getString("towncode", ""));
        data.putString("township", extras.getString("township", ""));
        data.putString("detail_type_name", extras.getString("detail_type_name", ""));
        data.putString("citycode", extras.getString("citycode", ""));
        data.putString("provinceCode", extras.getString("provinceCode", ""));
        data.putString("dpName", extras.getString("dpName", ""));
        data.putString("reqId", extras.getString("reqId", ""));
        data.putString("openCityStr", extras.getString("openCityStr", ""));
        // Besides the raw string, the parsed open-city fields are also written into data.
        LocationUtils.parseOpenCity(extras.getString("openCityStr", ""), data);
        data.putParcelable("mtaddress", extras.getParcelable("mtaddress"));
        data.putParcelableArrayList("pois", extras.getParcelableArrayList("pois"));
    }

    /**
     * Codes 1 to 5 count as resolved. With hasAddress true, code 2 (system geocoder) is also
     * treated as unresolved. The only caller here passes false.
     */
    public final boolean isGeoUnresolved(int geoType, boolean hasAddress) {
        if (hasAddress) {
            if (geoType == 1 || geoType == 3 || geoType == 4 || geoType == 5) {
                return false;
            } else {
                return true;
            }
        } else if (geoType == 1 || geoType == 2 || geoType == 3 || geoType == 4 || geoType == 5) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns 2 when the platform Geocoder produced an address, and on success also writes the
     * fields into the extras argument and an MTAddress onto mOrig. On failure it returns 101
     * (finished without a result) or 102 (timed out); that split exists only on the
     * configured-timeout path.
     */
    public final int getReGeoInfoFromSystem(MtLocation mOrig, Bundle extras) {
        Context context = AppContextProvider.getContext();
        long millis = System.currentTimeMillis();
        GeoAddressResult sGeoAddressResult = new GeoAddressResult();
        int geoType;
        // When the timeout switch is on, the lookup runs on a worker thread and this thread waits
        // at most timeoutMs; otherwise the Geocoder blocks the calling thread for as long as it
        // takes.
        if (GeoHornConfig.getInstance(context).enabled) {
            long sTime = System.currentTimeMillis();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Thread thread = Jarvis.newThread("post_geocoder_thread", new SystemGeoTask(mOrig, sGeoAddressResult, sTime, countDownLatch));
            thread.start();
            long geoCoderTimeOut = GeoHornConfig.getInstance(context).timeoutMs;
            // Stays 102 unless the checks after the wait find a result or an early finish.
            geoType = 102;
            try {
                // the wait result itself is not used; an unfinished lookup keeps the timeout code
                countDownLatch.await(geoCoderTimeOut, TimeUnit.MILLISECONDS);
                LogUtils.log("zjd_geocoder:main thread start " + (System.currentTimeMillis() - sTime) + " horn " + geoCoderTimeOut);
                // With a 3000 ms timeout, a lookup that ends empty after 800 ms yields 101, while
                // one still running at 3000 ms leaves 102.
                if (sGeoAddressResult.geocoded) {
                    geoType = 2;
                } else if (System.currentTimeMillis() - millis < geoCoderTimeOut) {
                    geoType = 101;
                }
            } catch (Exception e2) {
                LogUtils.log("GeoRequester getReGeoInfoFromSystem exception: " + Log.getStackTraceString(e2));
            }
        } else {
            LogUtils.log("zjd_geocoder:no open timeout");
            try {
                geocodeLocation(mOrig, sGeoAddressResult);
                if (sGeoAddressResult.geocoded) {
                    geoType = 2;
                } else {
                    geoType = 101;
                }
            } catch (Exception e) {
                LocateLogger.log("GeoRequester postGeoCoderInfo exception: " + Log.getStackTraceString(e), 3);
                geoType = 101;
            }
        }
        // Only five address fields are known from the Geocoder, so the MTAddress carries nulls for
        // the rest, including adCode and cityCode.
        if (sGeoAddressResult.geocoded) {
            extras.putString("address", sGeoAddressResult.address);
            extras.putString("country", sGeoAddressResult.country);
            extras.putString("province", sGeoAddressResult.province);
            extras.putString("city", sGeoAddressResult.city);
            extras.putString("district", sGeoAddressResult.district);
            extras.putString("detail", sGeoAddressResult.detail);
            MTAddress addressInfo = new MTAddress(sGeoAddressResult.country, sGeoAddressResult.province, sGeoAddressResult.city, sGeoAddressResult.district, sGeoAddressResult.detail, null, null, null, null);
            addressInfo.adCode = null;
            addressInfo.cityCode = null;
            mOrig.setMtAddress(addressInfo);
            extras.putParcelable("mtaddress", addressInfo);
        }
        return geoType;
    }


    /**
     * Two paths, chosen by OverseaGeoConfig.useMtGeo. The first POSTs a request body and returns 3
     * on a parsed success, 301 when no usable coordinates exist, and 302 for any other failure.
     * The second runs GeoCoder on a worker thread and returns 5, 103 (failed) or 104 (timed out).
     * Both paths cache a success as a type 3 GearsCache entry.
     */
    public final int requestGeoWithNet(MtLocation mOrig, Bundle extras) {
        if (OverseaGeoConfig.getInstance(AppContextProvider.getContext()).useMtGeo) {
            JSONObject requestBody = new JSONObject();
            // Building the location part holds the same GearsRequest.class monitor as other code
            // that locks on it.
            synchronized (GearsRequest.class) {
                if (!LocationUtils.isValidLatLon(mOrig)) {
                    LogUtils.log("GearsRequestBody holder or location illegal return");
                } else {
                    BaseBundle locationExtras = mOrig.getExtras();
                    // As in geocodeLocation, the coordinates come from the extras. Zero on either
                    // axis leaves "location" out, which leads to the 301 return.
                    double latitude = locationExtras.getDouble("gpslat");
                    double longitude = locationExtras.getDouble("gpslng");
                    if (latitude != 0.0 && longitude != 0.0) {
                        String addressId = mOrig.getMtAddress() == null ? null : mOrig.getMtAddress().addressId;
                        long time = mOrig.getTime();
                        // The cast drops the fraction before widening back to float, so 12.7
                        // becomes 12.0.
                        float accuracy = (int) mOrig.getAccuracy();
                        String source = "unknown";
                        String provider = mOrig.getProvider();
                        // Provider to source: "mars" to "gps", "network" to "nlp", "gears" to the
                        // location's own source, and anything else to "unknown".
                        switch (provider) {
                            case "mars":
                                source = "gps";
                                break;
                            case "gears":
                                source = mOrig.getSource();
                                break;
                            case "network":
                                source = "nlp";
                                break;
                            default:
                                break;
                        }
                        LocatePoint.GpsPoint gpsPoint = new LocatePoint.GpsPoint(time, latitude, longitude, accuracy, source, addressId);
                        JSONObject locationJson = new JSONObject();
                        try {
                            LocatePointJsonUtils.writeToJson(gpsPoint, locationJson);
                            requestBody.put("location", locationJson);
                        } catch (Exception e) {
                            LocateLogger.log("GearsRequestBody addLocationInfoForLocate exception:" + Log.getStackTraceString(e), 3);
                        }
                    } else {
                        LogUtils.log("GearsRequestBody addLocationInfoForLocate latitude or longitude is illegal");
                    }
                }
            }
            GearsRequest.addBaseInfo(requestBody);
            // Base info is added first, but without a location the request is never sent.
            if (!requestBody.has("location")) {
                LocateLogger.log("GeoRequester  逆地理请求经纬度缺失", 3);
                return 301;
            }
            SharedPreferences preferences = GeoPreferences.getPreferences();
            // Fingerprint data is included unless the "geo_post_fingerprint" preference turns it
            // off.
            boolean geoPostFp = preferences != null ? preferences.getBoolean("geo_post_fingerprint", true) : true;
            LocateLogger.log("GearsLocatorV3: reGeo post with fingerprints = " + geoPostFp, 1);
            if (geoPostFp) {
                Context context = AppContextProvider.getContext();
                LocateControllerSingleton.getInstance().addCommonParams(requestBody, true);
                GearsLocator.CollectInfo collectInfo = GearsLocator.getCollectInfo(context);
                GearsRequest.signRequestBody(requestBody);
                SignalProvider.getInstance(context).addSignalInfo(requestBody);
                LocateProvider.getInstance(context).addLocateInfo(requestBody);
                WifiProvider.getInstance(context).addWifiInfo(requestBody, collectInfo);
                CellProvider.getInstance(context).addCellInfo(requestBody, collectInfo);
                try {
                    BeaconProtocol beaconProtocol = new BeaconProtocol();
                    Objects.requireNonNull(ReporterConfig.getInstance(context));
                    beaconProtocol.enabled = true;
                    // A failure while collecting beacons is logged, and the request goes out
                    // without the "beacons" key.
                    requestBody.put("beacons", BleBeaconCollector.SingletonHolder.instance.collectBeacons(1));
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }
            // The millisecond timestamp is both sent with the request and, on success, stored as
            // "reqId" in the location's extras.
            String reqId = System.currentTimeMillis() + "";
            String responseStr = "";
            try {
                NetworkChannel.ChannelResult response = GearsDataFetcher.requestLocation(requestBody, reqId);
                if (response != null && null != mOrig) {
                    responseStr = (String) response.body;
                    Map headers = response.headers;
                    // The trace id is copied onto the location even if the body later fails to
                    // parse.
                    if (headers != null && headers.get("M-TraceId") != null) {
                        mOrig.setTraceId(String.valueOf(headers.get("M-TraceId")));
                    }
                }
            } catch (Exception e) {
                LocateLogger.log("GeoRequester requestGeoWithNet exception: " + Log.getStackTraceString(e), 3);
            }
            try {
                // An empty body, for example after a fetch exception, skips parsing and ends at
                // 302.
                if (!TextUtils.isEmpty(responseStr)) {
                    JSONObject resultJson = new JSONObject(responseStr);
                    int code = resultJson.optInt("code", -1);
                    // Success needs both code 200 and a "data" object; any other code or a missing
                    // field falls through to 302.
                    if (code == 200 && resultJson.has("data")) {
                        JSONObject d = resultJson.getJSONObject("data");
                        GeoResponseParser.parse(mOrig, d);
                        Context context = AppContextProvider.getContext();
                        Bundle bundle = mOrig.getExtras();
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        bundle.putString("reqId", reqId);
                        // The extras are set back in case a new Bundle had to be created above.
                        mOrig.setExtras(bundle);

                        if (null != context) {
                            // The entry is keyed by the full geohash of the location's own
                            // coordinates, and getLocationByGeohash searches it by prefixes.
                            LocationCacheEntry entry = new LocationCacheEntry();
                            entry.type = 3;
                            entry.setLocation(mOrig);
                            entry.geohash = GeoHash.encode(mOrig.getLatitude(), mOrig.getLongitude()).getHashString();
                            GearsCache.getInstance(context).storeIfReady(entry);
                        }
                        return 3;
                    }
                }
            } catch (JSONException e) {
                LocateLogger.log("GeoRequester requestGeoWithNet parse exception: " + Log.getStackTraceString(e), 3);
            }
            return 302;
        } else {
            // Overseas path: the worker fills the extras argument and reports through success and
            // the latch.
            GeoCoder geoCoder = GeoCoder.GeoCoderConfig2.geoCoder;
            Objects.requireNonNull(geoCoder);
            // A one-element array lets the worker thread clear the flag to report failure. It
            // starts true, so only an explicit failure yields 103.
            boolean success[] = {true};
            // The timeout comes from "over_sea_re_geo_time", defaulting to 5000 ms.
            long geoCoderTimeOut = GeoPreferences.getPreferences().getLong("over_sea_re_geo_time", 5000L);
            long sTime = System.currentTimeMillis();
            LogUtils.log("GeoRequestImpl geoCoderTimeOut " + geoCoderTimeOut);
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Thread thread = Jarvis.newThread("post_geocoder_oversea_thread", new OverseaGeoTask(geoCoder, mOrig, success, extras, sTime, countDownLatch));
            thread.start();
            int geoType;
            try {
                // await returns false only when the timeout ran out; then 104 is returned
                // regardless of what the worker does later.
                if (!countDownLatch.await(geoCoderTimeOut, TimeUnit.MILLISECONDS)) {
                    geoType = 104;
                } else if (!success[0]) {
                    geoType = 103;
                } else {
                    geoType = 5;
                }
            } catch (InterruptedException e) {
                LogUtils.log("GeoRequestImpl requestGeoInfo:InterruptedException");
                // An interrupted wait is recorded as 5, the same as a success.
                geoType = 5;
            }
            LogUtils.log("GeoRequestImpl geoType " + geoType);
            if (geoType == 5) {
                Context sAppContext = AppContextProvider.getContext();
                if (sAppContext != null) {
                    // The cached copy carries the caller's bundle as its extras, so the stored
                    // entry holds the fields the worker wrote there.
                    MtLocation copyMtLocation = new MtLocation(mOrig);
                    copyMtLocation.setExtras(extras);
                    LocationCacheEntry cacheEntity_OverSea = new LocationCacheEntry();
                    cacheEntity_OverSea.type = 3;
                    cacheEntity_OverSea.setLocation(copyMtLocation);
                    cacheEntity_OverSea.geohash = GeoHash.encode(copyMtLocation.getLatitude(), copyMtLocation.getLongitude()).getHashString();
                    GearsCache.getInstance(sAppContext).storeIfReady(cacheEntity_OverSea);
                }
            }
            return geoType;
        }
    }
}
