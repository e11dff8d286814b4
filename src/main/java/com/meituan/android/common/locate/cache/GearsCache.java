/*
 * Keeps recently produced locations in two in-memory bounded lists and answers later location
 * requests from them by matching the current wifi scan, or the serving cell when there is no wifi.
 * storeIfReady and storeLocation filter an entry, append it to gearsInfos or geoInfos, then post a
 * database insert and pruning to a private looper thread, so only the list append happens on the
 * caller's thread. getEnableCachedLocation scans gearsInfos newest first, comparing wifi lists
 * either with LocateProvider.isSimilar or with a displacement-model score, or comparing cell keys
 * from buildCellKey. A hit is returned only if it is not too old and is a valid location, and it
 * is returned as a new MtLocation stamped with the current time and tagged "db". CacheConfig
 * carries the wifi thresholds used in that comparison.
 */
package com.meituan.android.common.locate.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.ExceptionReportUtils;
import com.meituan.android.common.locate.ble.ErrorLogger;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.displacement.DisplacementRecognitionController;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.logs.LogReporter;
import com.meituan.android.common.locate.provider.FingerprintAgeController;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.provider.ScanResultLevelComparator;
import com.meituan.android.common.locate.provider.SignalProvider;
import com.meituan.android.common.locate.reporter.CellCheckConfig;
import com.meituan.android.common.locate.reporter.DisplacementModelConfig;
import com.meituan.android.common.locate.reporter.DisplacementWifiConfig;
import com.meituan.android.common.locate.reporter.LocatorSettingsController;
import com.meituan.android.common.locate.util.BoundedList;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.WifiUtil;
import com.meituan.android.common.locate.wifi.WifiScanList;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GearsCache {

    /**
     * Lazily created singleton; see getInstance for how the first context is kept.
     */
    public static GearsCache instance;
    /**
     * May be null; the posted database task checks it and skips all persistence when it is.
     */
    public LocationDbManager dbManager;
    public final Context context;
    public final SignalProvider provider;
    public final Handler handler;
    /**
     * Entries of any type other than 3 that pass the wifi and accuracy check; this is the only
     * list read by getEnableCachedLocation.
     */
    public BoundedList<LocationCacheEntry> gearsInfos;
    /**
     * Entries whose type is 3, stored without the wifi or accuracy check and only read through
     * getLocationByGeohash when a caller passes this list.
     */
    public BoundedList<LocationCacheEntry> geoInfos;
    /**
     * Read without the lock in getEnableCachedLocation; the volatile keyword makes a change from
     * another thread visible there.
     */
    public volatile boolean enabled;

    // guards the cache lists and the enabled flag
    public final Object lock = new Object();

    /**
     * Starts a dedicated looper thread named gears_cache_thread, so every database write posted
     * through handler runs one at a time on it, in posting order.
     */
    public GearsCache(@NonNull final Context context) {
        this.context = context;
        this.provider = SignalProvider.getInstance(context);
        LooperThread looperThread = new LooperThread("gears_cache_thread");
        looperThread.start();
        handler = new Handler(looperThread.getLooper());
    }

    /**
     * Double-checked creation: only the context passed on the very first call is used, and later
     * callers get the same instance whatever context they pass.
     */
    public static GearsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (GearsCache.class) {
                if (instance == null) {
                    instance = new GearsCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Gate that drops the entry while gearsInfos has not been set or caching is disabled, and
     * holds the lock around storeLocation so list appends from different threads do not
     * interleave.
     */
    public final void storeIfReady(LocationCacheEntry entry) {
        synchronized (lock) {
            if (gearsInfos == null || !enabled) {
                LogUtils.log("GearsCache db init exception return");
                return;
            }
            storeLocation(entry);
        }
    }

    /**
     * Precondition: gearsInfos and geoInfos must already be set, since this method dereferences
     * them without checking; storeIfReady checks only gearsInfos.
     */
    public final void storeLocation(LocationCacheEntry entry) {
        if (entry.location == null) {
            LogUtils.log("GearsCache cache info is null return");
            return;
        }
        LogUtils.log("GearsCache start store cache location");

        // Type 3 entries skip the accuracy and wifi check entirely and go straight to geoInfos.
        if (entry.type == 3) {
            geoInfos.add(entry);
            LogUtils.log("GearsCache addGeoInfo size: " + geoInfos.size());
        } else {
            // check accuracy before storing the location into cache.
            boolean hasValidWifiTowers = (entry.location != null && entry.wifiList != null && !entry.wifiList.isEmpty()
                    && entry.location.getAccuracy() >= 20 && entry.location.getAccuracy() < 300);
            LogUtils.log("GearsCache putIntoCache  hasValidWifiTowers:" + hasValidWifiTowers);
            // The check needs a non-empty wifi list and accuracy in the half-open range from 20 up
            // to 300, so 15 and 300 are rejected while 20 and 299.9 are kept.
            if (!hasValidWifiTowers) {
                LogUtils.log("GearsCache putIntoCache 不符合缓存要求");
                return;
            }
            // The location's "ctrl" extra becomes wifiType, which later feeds isSimilar and the
            // displacement filter when this entry is matched.
            Bundle b = entry.location.getExtras();
            if (b != null) {
                entry.wifiType = b.getString("ctrl");
            }
            gearsInfos.add(entry);
            LogUtils.log("GearsCache addGearsInfo size: " + gearsInfos.size());
        }
        // The in-memory append above is visible immediately; the row insert and pruning below run
        // later on the cache thread and capture the same entry object.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dbManager != null) {
                    LogUtils.log("addInfo");
                    LocationDbManager manager = dbManager;
                    try {
                        ContentValues values = new ContentValues();
                        MtLocation location = entry.location;
                        values.clear();
                        // Type 3 rows leave the WIFI and CELL columns unset; every row gets LOC,
                        // TIME, GEOHASH and WIFI_TYPE, with WIFI, CELL and LOC encoded and then
                        // passed through encryptString.
                        if (entry.type != 3) {
                            values.put("WIFI", manager.encryptString(LocationCodec.encodeWifi(entry)));
                            values.put("CELL", manager.encryptString(LocationCodec.encodeCell(entry)));
                        }
                        values.put("LOC", manager.encryptString(LocationCodec.encodeLocation(entry.location)));
                        values.put("TIME", String.valueOf(location.getTime()));
                        values.put("GEOHASH", entry.geohash);
                        values.put("WIFI_TYPE", entry.wifiType);
                        // The helper and a writable database are created on demand because
                        // closeDatabase in the finally block runs after each insert.
                        if (manager.dbHelper == null) {
                            manager.dbHelper = new LocationDbHelper(manager.context);
                        }
                        if (manager.database == null || !manager.database.isOpen()) {
                            manager.database = manager.dbHelper.getWritableDatabase();
                        }
                        manager.reportInsertResult(manager.database.insert("MTLocationTableV2", null, values),
                                String.valueOf(entry.type), "0");
                        LogUtils.log("LocationDbManager addInfo success");
                    } catch (Throwable t) {
                        // Any failure is reported with the fixed code -1001 in place of the row id
                        // that insert would return, together with the exception's message.
                        manager.reportInsertResult(-1001L, String.valueOf(entry.type), t.getLocalizedMessage());
                        LogUtils.log("LocationDbManager addInfo exception :" + t.getMessage());
                    } finally {
                        manager.closeDatabase();
                    }
                    // Pruning runs after the database was closed and once per limit, wifiMaxCount
                    // with the " is not null" suffix and cellMaxCount with " is null", each
                    // against dbManager directly.
                    dbManager.deleteExcessData(LocationDbManager.wifiMaxCount, " is not null");
                    dbManager.deleteExcessData(LocationDbManager.cellMaxCount, " is null");
                }
            }
        });
    }

    /**
     * 以 Geohash 规则获取缓存中的位置
     *
     * @param geohash Geohash 对象
     * @param precision 精度
     * @param cacheInfos 缓存数据
     * @return MtLocation
     */
    public final MtLocation getLocationByGeohash(String geohash, int precision, BoundedList<LocationCacheEntry> cacheInfos) {
        if (TextUtils.isEmpty(geohash)) {
            return null;
        }

        MtLocation location = null;
        if (cacheInfos != null && !cacheInfos.isEmpty()) {
            // 反向遍历，这样招到的都是最新的
            for (int i = cacheInfos.size() - 1; i >= 0; i--) {
                LocationCacheEntry entry = cacheInfos.get(i);
                if (entry != null) {
                    String resultGeo = entry.geohash;
                    // A hit needs the first precision characters of the cached geohash to equal
                    // the whole query, so the query must be exactly precision long; query "wx4g0"
                    // with precision 5 matches a cached "wx4g0bm", while precision 4 never matches
                    // that five-character query.
                    if (!TextUtils.isEmpty(resultGeo) && precision > 0
                            && resultGeo.length() >= precision
                            && geohash.equals(resultGeo.substring(0, precision))) {
                        location = entry.location;
                        break;
                    }
                }
            }
        }
        return location;
    }

    /**
     * Returns null unless caching is enabled and gearsInfos holds entries; otherwise it picks one
     * lookup mode from the request's own signals and then applies the shared age and validity
     * check.
     */
    public final MtLocation getEnableCachedLocation(GearsLocator.LocationCallback callback, CacheConfig cacheConfig) {
        if (!enabled || gearsInfos == null || gearsInfos.isEmpty()) {
            LogUtils.log("GearsCache  getValidCachedLocation is null");
            return null;
        }
        ArrayList<ScanResult> reqWifis = callback.getWifiScanList().results;
        List<MTCellInfo> reqCells = callback.cellList;
        // Wifi mode needs at least three scan results; cell mode needs cells and no scan results
        // at all, so a request with one or two scan results uses neither mode and gets null.
        boolean hasValidReqWifi = reqWifis != null && reqWifis.size() >= 3;
        boolean hasValidReqCell = reqCells != null && !reqCells.isEmpty() && (reqWifis == null || reqWifis.isEmpty());
        LogUtils.log("GearsCache getEnableCachedLocation hasValidReqWifi:" + hasValidReqWifi + " hasValidReqCell:" + hasValidReqCell);
        MtLocation location = null;

        if (hasValidReqWifi) {
            BoundedList<LocationCacheEntry> wifiCache = gearsInfos;
            if (wifiCache != null && !wifiCache.isEmpty()) {
                LocateProvider locateProvider = LocateProvider.getInstance(context);
                WifiScanList wifiScanList = callback.getWifiScanList();
                // current wifis: the connected one first, then scan results that are not too old
                ArrayList<LocationCacheEntry.WifiEntry> wifiInfos = new ArrayList<>();
                // Builds the request-side fingerprint: the connected access point first, with
                // frequency 0, followed by the scan results that survive the age filter.
                if (wifiScanList != null && wifiScanList.results != null) {
                    ArrayList<ScanResult> scanResults = wifiScanList.results;
                    WifiInfo connectionInfo = locateProvider.getConnectionInfo();
                    LocationCacheEntry.WifiEntry mainWifi = null;
                    if (connectionInfo != null) {
                        try {
                            if (!TextUtils.isEmpty(connectionInfo.getBSSID()) && WifiUtil.isValidBssid(connectionInfo.getBSSID())) {
                                String bssid = connectionInfo.getBSSID();
                                String ssid = WifiUtil.getSsid(connectionInfo);
                                // The connected RSSI is kept only when it lies strictly between
                                // -128 and 2; anything else, such as -200 or 5, is stored as -127.
                                int rssi = connectionInfo.getRssi() > -128 && connectionInfo.getRssi() < 2
                                        ? connectionInfo.getRssi() : -127;
                                mainWifi = new LocationCacheEntry.WifiEntry(ssid, bssid, rssi, 0);
                                LogUtils.log("WifiInfoProvider getMainConnectWifiAsScanResult connecting wifi ssid is:"
                                        + connectionInfo.getBSSID());
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e, new StringBuilder(
                                    "WifiInfoProvider addWifiInfoForLocate getMainConnectWifiAsScanResult exception: "));
                        }
                    }
                    String mainBssid;
                    // The connected BSSID is remembered so that the same access point is not added
                    // a second time from the scan list below.
                    if (mainWifi != null && connectionInfo != null && WifiUtil.isValidBssid(connectionInfo.getBSSID())) {
                        mainBssid = connectionInfo.getBSSID();
                        wifiInfos.add(mainWifi);
                    } else {
                        mainBssid = "";
                    }
                    try {
                        // Collections.sort reorders the callback's own scan list in place, and
                        // that list is later put into the returned location's wifiInfo extra; a
                        // comparator failure only logs and leaves the order as it was.
                        Collections.sort(scanResults, new ScanResultLevelComparator());
                    } catch (Exception e) {
                        Log.println(Log.DEBUG, "Locate",
                                "WifiInfoProvider addWifiInfoForLocate sort exception: " + e.getMessage());
                    }
                    int allCount = scanResults.size();
                    int skipCount = 0;
                    for (ScanResult scanResult : scanResults) {
                        // A result whose fingerprint age, computed against the scan list's cache,
                        // exceeds cacheConfig.maxAge is counted as skipped and left out of the
                        // request fingerprint.
                        if (FingerprintAgeController.getInstance().getAge(scanResult, wifiScanList.cache) > cacheConfig.maxAge) {
                            skipCount++;
                            continue;
                        }
                        if (mainBssid.equals(scanResult.BSSID)) {
                            LogUtils.log("WifiInfoProvider current wifi is main connected,has added,so continue");
                            continue;
                        }
                        wifiInfos.add(new LocationCacheEntry.WifiEntry(scanResult.SSID, scanResult.BSSID,
                                scanResult.level, scanResult.frequency));
                    }
                    LocateLogger.log("WifiInfoProvider::filterAgeResults::skipcount=" + skipCount + " allcount=" + allCount, 3);
                }

                // Walks from the newest entry. A non-positive maxLookupCount removes the limit;
                // with ten entries and maxLookupCount 3, indices 9 and 8 are examined and the loop
                // stops before index 7 because 10 - 7 is not below 3.
                for (int index = wifiCache.size() - 1; index >= 0
                        && (cacheConfig.maxLookupCount <= 0 || wifiCache.size() - index < cacheConfig.maxLookupCount); index--) {
                    LocationCacheEntry entity = wifiCache.get(index);
                    if (entity == null) {
                        continue;
                    }
                    ArrayList<LocationCacheEntry.WifiEntry> cachedWifis = entity.wifiList;
                    String wifiType = entity.wifiType;
                    // Debug-only dump of the cached location and its wifis, with age fixed at 0
                    // and null-BSSID entries skipped; it does not affect matching.
                    if (LogUtils.isDebug()) {
                        MtLocation debugLocation = entity.location;
                        LogUtils.log(new StringBuilder("GearsCache getValidWifiCacheLocation cache location: ")
                                .append(new StringBuilder("lat=").append(debugLocation.getLatitude())
                                        .append(",lon=").append(debugLocation.getLongitude())
                                        .append(",provider=").append(debugLocation.getProvider())
                                        .append(",acc=").append(debugLocation.getAccuracy())
                                        .append(",speed=").append(debugLocation.getSpeed())
                                        .append(",bear=").append(debugLocation.getBearing())
                                        .append(",from=").append(debugLocation.getFrom())
                                        .append(",gettime=").append(debugLocation.getTime())
                                        .append(",currenttime=").append(System.currentTimeMillis()).toString())
                                .toString());

                        JSONArray data = new JSONArray();
                        if (entity.wifiList != null && !entity.wifiList.isEmpty()) {
                            for (LocationCacheEntry.WifiEntry wifiEntity : entity.wifiList) {
                                if (wifiEntity.bssid == null) {
                                    continue;
                                }
                                try {
                                    JSONObject o = new JSONObject();
                                    o.put("bssid", wifiEntity.bssid);
                                    o.put("ssid", wifiEntity.ssid);
                                    o.put("rssi", wifiEntity.rssi);
                                    o.put("age", 0);
                                    data.put(o);
                                } catch (Exception e) {
                                    Log.println(Log.DEBUG, "Locate",
                                            "GearsInfo getWifiJson exception: " + e.getMessage());
                                }
                            }
                        }
                        LogUtils.log("GearsCache getValidWifiCacheLocation cache wifi: " + data.toString());
                        LogUtils.log("GearsCache getValidWifiCacheLocation cache cell: " + entity.cells);
                    }

                    // isSimilar is always computed, but it decides the match only when the
                    // displacement model is off; with the model on it is just reported.
                    boolean isSimilar = LocateProvider.getInstance(context).isSimilar(cachedWifis, wifiInfos, cacheConfig, wifiType);
                    LogUtils.log("GearsCache getValidWifiCacheLocation isSimilar: " + isSimilar);
                    // Model path: the top topWifiCount wifis of each side are compared, and the
                    // feature-based decision replaces isSimilar for this entry.
                    if (DisplacementModelConfig.getInstance(context).modelEnabled) {
                        // compare the selected wifis of cache and request with the displacement model and report the features
                        HashMap<Integer, String> reportMap = new HashMap<>();
                        int topWifiCount = DisplacementWifiConfig.getInstance(context).topWifiCount;
                        double scoreThreshold = DisplacementModelConfig.getInstance(context).scoreThreshold;
                        List<LocationCacheEntry.WifiEntry> cacheTopWifis = DisplacementRecognitionController.getInstance(context)
                                .filterWifiList(topWifiCount, cachedWifis, wifiType);
                        List<LocationCacheEntry.WifiEntry> currentTopWifis = DisplacementRecognitionController.getInstance(context)
                                .filterWifiList(topWifiCount, wifiInfos, null);
                        boolean isSimilarTop = LocateProvider.getInstance(context)
                                .isSimilar(cacheTopWifis, currentTopWifis, cacheConfig, "");
                        DisplacementRecognitionController controller = DisplacementRecognitionController.getInstance(context);
                        int cacheWifiSize = cacheTopWifis == null ? 0 : cacheTopWifis.size();
                        int currentWifiSize = currentTopWifis == null ? 0 : currentTopWifis.size();
                        boolean isSimilarByModel;
                        // Both top lists empty counts as similar with no features reported; if
                        // only one side reaches minWifiCount, the entry is rejected with the "list
                        // too short" reason under key 34.
                        if (cacheWifiSize == 0 && currentWifiSize == 0) {
                            LocateLogger.log("DisplacementRecognitionController getValidWifiCacheLocation isSimilarByModel true: cacheWifiSize="
                                    + cacheWifiSize + " currentWifiSize=" + currentWifiSize, 3);
                            isSimilarByModel = true;
                        } else if (cacheWifiSize >= LocatorSettingsController.getInstance(controller.context).minWifiCount
                                && currentWifiSize >= LocatorSettingsController.getInstance(controller.context).minWifiCount) {
                            // Features for the model: size difference, shared-BSSID count, an
                            // averageOf difference, shared ratios, average RSSI and rank gaps, and
                            // normalized rank sums for each side.
                            int sizeDiff = Math.abs(cacheWifiSize - currentWifiSize);
                            double rssiDiffSum = 0.0;
                            int rankDiffSum = 0;
                            int sameWifiCount = 0;
                            int currentRankSum = 0;
                            int cacheRankSum = 0;
                            // Each cached wifi is paired with at most one current wifi, the first
                            // with an equal BSSID, because of the break below; ranks are 1-based
                            // positions in the top lists.
                            for (int cacheIndex = 0; cacheIndex < cacheWifiSize; cacheIndex++) {
                                LocationCacheEntry.WifiEntry cacheWifi = cacheTopWifis.get(cacheIndex);
                                for (int currentIndex = 0; currentIndex < currentWifiSize; currentIndex++) {
                                    LocationCacheEntry.WifiEntry currentWifi = currentTopWifis.get(currentIndex);
                                    if (!TextUtils.equals(currentWifi.bssid, cacheWifi.bssid)) {
                                        continue;
                                    }
                                    sameWifiCount++;
                                    rssiDiffSum += (double) Math.abs(cacheWifi.rssi - currentWifi.rssi);
                                    rankDiffSum += Math.abs(cacheIndex - currentIndex);
                                    currentRankSum += currentIndex + 1;
                                    cacheRankSum += cacheIndex + 1;
                                    break;
                                }
                            }
                            // Example: cached tops A,B,C against current B,A,D match A and B,
                            // giving sameWifiCount 2, sizeDiff 0, both shared ratios 2/3,
                            // rankDiffSum 2, and rank sums of 3 on each side.
                            double featureDiff = Math.abs(controller.averageOf(cacheTopWifis)
                                    - controller.averageOf(currentTopWifis));
                            double sameCount = sameWifiCount;
                            double sameRatioOfCache = 1.0 * sameCount / cacheWifiSize;
                            double sameRatioOfCurrent = 1.0 * sameCount / currentWifiSize;
                            double avgRssiDiff = sameWifiCount > 0 ? rssiDiffSum / sameCount : -1.0;
                            // rankDiffSum / sameWifiCount is integer division before widening, so
                            // sums of 2 over 2 give 1.0 and 3 over 2 also give 1.0; the gap and
                            // rank values fall back to -1.0 when nothing is shared.
                            double avgRankDiff = sameWifiCount > 0 ? rankDiffSum / sameWifiCount : -1.0;
                            // Rank score is the rank sum over size times shared count; the example
                            // above gives 3 / (3 * 2) = 0.5 for both sides.
                            double cacheRankScore = sameWifiCount > 0
                                    ? cacheRankSum * 1.0 / (cacheWifiSize * sameWifiCount) : -1.0;
                            double currentRankScore = sameWifiCount > 0
                                    ? currentRankSum * 1.0 / (currentWifiSize * sameWifiCount) : -1.0;
                            // The nine features are passed in this exact order as one array, and
                            // the returned value is used as score; the order must be kept wherever
                            // they are read.
                            double score = cn.com.chinatelecom.account.a.a.a(new Double[]{(double) sizeDiff, sameCount,
                                    featureDiff, sameRatioOfCache, sameRatioOfCurrent, avgRssiDiff, avgRankDiff,
                                    cacheRankScore, currentRankScore});
                            LocateLogger.log(new StringBuilder("DisplacementRecognitionController getValidWifiCacheLocation isSimilarByModel:score=")
                                    .append(FusionUtils.formatDouble(Double.valueOf(score)))
                                    .append(" sameWifiCnt=").append(sameWifiCount)
                                    .append(" cacheWifiSize=").append(cacheWifiSize)
                                    .append(" currentWifiSize=").append(currentWifiSize).toString(), 3);
                            // The numeric keys and the report type 13 below are passed to
                            // LogReporter as given; each feature is stored as a formatted string.
                            reportMap.put(31, String.valueOf(cacheWifiSize));
                            reportMap.put(32, String.valueOf(currentWifiSize));
                            reportMap.put(35, String.valueOf(sizeDiff));
                            reportMap.put(36, String.valueOf(sameWifiCount));
                            reportMap.put(37, FusionUtils.formatDouble(featureDiff));
                            reportMap.put(38, FusionUtils.formatDouble(sameRatioOfCache));
                            reportMap.put(39, FusionUtils.formatDouble(sameRatioOfCurrent));
                            reportMap.put(40, FusionUtils.formatDouble(avgRssiDiff));
                            reportMap.put(41, String.valueOf(avgRankDiff));
                            reportMap.put(42, FusionUtils.formatDouble(cacheRankScore));
                            reportMap.put(43, FusionUtils.formatDouble(currentRankScore));
                            reportMap.put(44, FusionUtils.formatDouble(score));
                            reportMap.put(33, String.valueOf(score >= scoreThreshold));
                            reportMap.put(34, new StringBuilder("score:")
                                    .append(FusionUtils.formatDouble(Double.valueOf(score)))
                                    .append(";thres:").append(scoreThreshold).toString());
                            // A model match needs both score at or above scoreThreshold and at
                            // least minSameWifiCount shared BSSIDs; key 33 records only the score
                            // test.
                            isSimilarByModel = score >= scoreThreshold
                                    && sameWifiCount >= DisplacementModelConfig.getInstance(controller.context).minSameWifiCount;
                        } else {
                            LocateLogger.log("DisplacementRecognitionController getValidWifiCacheLocation isSimilarByModel false: cacheWifiSize="
                                    + cacheWifiSize + " currentWifiSize=" + currentWifiSize, 3);
                            isSimilarByModel = false;
                            reportMap.put(33, String.valueOf(false));
                            reportMap.put(34, "列表长度过短");
                        }
                        // Every examined entry is reported, whether or not it matches, with all
                        // three verdicts side by side.
                        reportMap.put(51, String.valueOf(isSimilar));
                        reportMap.put(52, String.valueOf(isSimilarTop));
                        reportMap.put(53, String.valueOf(isSimilarByModel));
                        LogReporter.report(context, reportMap, 13);
                        if (!isSimilarByModel) {
                            continue;
                        }
                    } else if (!isSimilar) {
                        // Without the model, the first entry, newest first, for which isSimilar
                        // holds is taken.
                        continue;
                    }
                    // Stops at the first accepted entry, so a newer match always wins over older
                    // ones.
                    location = entity.location;
                    break;
                }
            }
        } else if (hasValidReqCell) {
            // Cell mode compares keys from buildCellKey; cached cells are keyed with the request's
            // cellKeys too, so the first two key parts are identical on both sides and only the
            // first-cell validity and identifiers can differ.
            BoundedList<LocationCacheEntry> cellCache = gearsInfos;
            String tmpHalfStrKey = buildCellKey(callback.cellList, callback.cellKeys);
            if (tmpHalfStrKey != null) {
                // Unlike wifi mode, this scan ignores maxLookupCount and may walk the whole list.
                for (int i = cellCache.size() - 1; i >= 0; --i) {
                    LocationCacheEntry entity = cellCache.get(i);
                    if (entity == null) {
                        continue;
                    }

                    if (TextUtils.equals(tmpHalfStrKey, buildCellKey(entity.cells, callback.cellKeys))) {
                        location = entity.location;
                        break;
                    }
                }
            }
        }
        LogUtils.log("GearsCache getEnableCachedLocation result:" + location);
        if (location != null) {
            // Age is judged on the cached location's original time before it is replaced by the
            // current time.
            boolean isOverCache = LocationCodec.isOverCache(location.getTime());
            boolean isLocValid = LocationUtils.isValidLocation(location);
            LogUtils.log("GearsCache getEnableCachedLocation isOverCache:" + isOverCache + " isLocValid:" + isLocValid);
            if (!isOverCache && isLocValid) {
                // The caller receives a new MtLocation object rather than the cached instance, and
                // its time is set to now.
                MtLocation result = new MtLocation(location);
                long originCacheTime = result.getTime();
                result.setTime(System.currentTimeMillis());
                Bundle b = result.getExtras();
                if (b != null) {
                    b.putString("from", "db");
                    b.putParcelableArrayList("wifiInfo", callback.getWifiScanList().results);
                    b.putParcelable("connectWifi", callback.connectedWifi);
                    // The original production time is written only when time_got_location is
                    // absent or 0, so an existing non-zero value survives.
                    if (b.getLong("time_got_location", 0L) == 0L) {
                        b.putLong("time_got_location", originCacheTime);  // keeps the time the cached location was produced
                    }
                }
                result.setFrom("db");
                return result;
            }
        }
        return null;
    }

    /**
     * Builds "primary#secondary#" and, when the first cell has a known radio type, appends
     * "secondary#" plus a two-part identifier; it returns an empty string when the first cell
     * fails validation.
     */
    public final String buildCellKey(List<MTCellInfo> cells, final String[] cellKeys) {
        StringBuilder builder = new StringBuilder();
        // the key is only built when the first cell passes the signal provider's check
        boolean isValidCell = false;
        // Only the first cell is inspected; an empty or null list leaves isValidCell false and
        // yields an empty key.
        if (cells != null && cells.size() != 0) {
            CellLocation checkLocation = null;
            try {
                MTCellInfo firstCell = cells.get(0);
                if (firstCell != null) {
                    // With checkByCellInfo set, the provider validates the cell info directly;
                    // otherwise only GSM and CDMA cells are converted to a CellLocation for
                    // checking, and any other radio type stays invalid.
                    if (CellCheckConfig.getInstance(provider.context).checkByCellInfo) {
                        isValidCell = provider.isValidCell(firstCell);
                    } else {
                        if ("GSM".equals(firstCell.radio_type)) {
                            GsmCellLocation gsmLocation = new GsmCellLocation();
                            gsmLocation.setLacAndCid((int) firstCell.lac, (int) firstCell.cid);
                            checkLocation = gsmLocation;
                        } else if ("CDMA".equals(firstCell.radio_type)) {
                            CdmaCellLocation cdmaLocation = new CdmaCellLocation();
                            cdmaLocation.setCellLocationData((int) firstCell.bid, 0, 0, (int) firstCell.sid, (int) firstCell.nid);
                            checkLocation = cdmaLocation;
                        }
                        if (checkLocation == null) {
                            LogUtils.log("cellLocation is null");
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("get cellLocation exception: "));
            }
            // Runs outside the try, so a CellLocation built before an exception is still
            // validated.
            if (checkLocation != null) {
                isValidCell = provider.isValidCellLocation(checkLocation);
            }
        }
        if (isValidCell) {
            String cellHalfKeyIgnoreWeight = "";
            try {
                CellLocation cellLocation = null;
                if (cells != null && !cells.isEmpty()) {
                    MTCellInfo info = cells.get(0);
                    // Identifier pairs per radio type: GSM, WCDMA and TD-SCDMA use lac#cid#, CDMA
                    // bid#nid#, LTE tac#ci#, and 5G-NR tac#nci#; an unlisted type leaves the half
                    // key empty.
                    if ("GSM".equals(info.radio_type)) {
                        cellLocation = new GsmCellLocation();
                        ((GsmCellLocation) cellLocation).setLacAndCid((int) info.lac, (int) info.cid);
                        cellHalfKeyIgnoreWeight = new StringBuilder().append(info.lac).append("#").append(info.cid).append("#").toString();
                    } else if ("CDMA".equals(info.radio_type)) {
                        cellLocation = new CdmaCellLocation();
                        ((CdmaCellLocation) cellLocation).setCellLocationData((int) info.bid, 0, 0, (int) info.sid, (int) info.nid);
                        cellHalfKeyIgnoreWeight = new StringBuilder().append(info.bid).append("#").append(info.nid).append("#").toString();
                    } else if ("WCDMA".equals(info.radio_type)) {
                        cellHalfKeyIgnoreWeight = new StringBuilder().append(info.lac).append("#").append(info.cid).append("#").toString();
                    } else if ("LTE".equals(info.radio_type)) {
                        cellHalfKeyIgnoreWeight = new StringBuilder().append(info.tac).append("#").append(info.ci).append("#").toString();
                    } else if ("5G-NR".equals(info.radio_type)) {
                        cellHalfKeyIgnoreWeight = new StringBuilder().append(info.tac).append("#").append(info.nci).append("#").toString();
                    } else if ("TD-SCDMA".equals(info.radio_type)) {
                        cellHalfKeyIgnoreWeight = new StringBuilder().append(info.lac).append("#").append(info.cid).append("#").toString();
                    }
                }

                // The CellLocation built here only drives this log line, so non-GSM and non-CDMA
                // cells always log it even though they still produce a key.
                if (cellLocation == null) {
                    LogUtils.log("cellLocation is null");
                }
            } catch (Exception e) {
                ExceptionReportUtils.reportException("get cellLocation exception: ", e);
                // At this point nothing has been appended, so a failure here yields an empty key.
                return builder.toString();
            }
            String primary = "0";
            String secondary;
            try {
                // A null cellKeys array makes both parts "0"; an array with a single element fails
                // on index 1 before primary is assigned, so both parts stay "0" as well.
                String firstKey = cellKeys[0];
                secondary = cellKeys[1];
                primary = firstKey;
            } catch (Exception e) {
                ExceptionReportUtils.reportException(GearsCache.class.getName(), e);
                secondary = "0";
            }
            // Example: cellKeys {"k1","k2"} and an LTE cell with tac 12 and ci 34 give
            // "k1#k2#k2#12#34#".
            builder.append(primary).append("#").append(secondary).append("#");

            if (!TextUtils.isEmpty(cellHalfKeyIgnoreWeight)) {
                builder.append(secondary).append("#").append(cellHalfKeyIgnoreWeight);
            }
        }
        return builder.toString();
    }

    /**
     * Thresholds handed to LocateProvider.isSimilar; maxAge and maxLookupCount are also read
     * directly by the wifi lookup in getEnableCachedLocation.
     */
    public static final class CacheConfig {
        public int maxWifiCount;
        public int minWifiCount;
        public long maxAge;
        public float accuracyLimit;
        /**
         * Zero or negative means no limit on how many cached entries the wifi lookup examines.
         */
        public int maxLookupCount;

        /**
         * Arguments are in a different order from the field declarations: maxLookupCount first,
         * then minWifiCount, maxWifiCount, accuracyLimit and maxAge.
         */
        public CacheConfig(int maxLookupCount, int minWifiCount, int maxWifiCount, float accuracyLimit, long maxAge) {
            this.maxLookupCount = maxLookupCount;
            this.minWifiCount = minWifiCount;
            this.maxWifiCount = maxWifiCount;
            this.accuracyLimit = accuracyLimit;
            this.maxAge = maxAge;
        }

        /**
         * The literal defaults are overwritten straight away from LocatorSettingsController and
         * LocateProvider, except maxLookupCount, which stays -1 and so leaves the lookup
         * unlimited.
         */
        public CacheConfig(Context context) {
            maxLookupCount = -1;
            minWifiCount = 3;
            maxWifiCount = 10;
            accuracyLimit = 0.5F;
            maxAge = 1800L;
            LocatorSettingsController locatorSettingsController = LocatorSettingsController.getInstance(context);
            minWifiCount = locatorSettingsController.minWifiCount;
            maxWifiCount = locatorSettingsController.maxWifiCount;
            accuracyLimit = locatorSettingsController.accuracyLimit;
            LocateProvider locateProvider = LocateProvider.getInstance(context);
            // The age limit comes from the provider's wifiMaxAge and is compared with
            // FingerprintAgeController ages during the scan filter.
            maxAge = locateProvider.wifiMaxAge;
        }
    }
}
