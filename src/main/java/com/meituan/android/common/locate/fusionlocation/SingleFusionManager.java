/*
 * Re-ranks a single location result against cached points and works out how long to delay
 * reporting a location. fuseSingle calls selectCandidate, which gathers system last-known GPS and
 * network fixes, two SDK caches and the newest point of three last-point lists into the shared
 * candidates list. It scores them with scorePoint using the newest Wi-Fi scan age, then chooses
 * between the best candidate and the incoming point by score, distance and reverse geocoding. The
 * winner's location is tagged "fusioned" and "is_cache", and gpsCache and networkCache carry
 * system fixes into the next selection. calcSingleDelay and getReportDelay derive a report delay
 * from provider, accuracy, indoor score and configuration, and both entry methods report their
 * statistics through FusionBabelWrapper.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.ble.ErrorLogger;
import com.meituan.android.common.locate.controller.LocateControllerSingleton;
import com.meituan.android.common.locate.fusionlocation.bean.FusionCandiPoint;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.geo.GeoRequester;
import com.meituan.android.common.locate.locator.NlpLocator;
import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.platform.logs.FusionBabelWrapper;
import com.meituan.android.common.locate.provider.FingerprintAgeController;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.reporter.ReportDelayConfig;
import com.meituan.android.common.locate.util.GeoDistance;
import com.meituan.android.common.locate.util.LocatePointIdComparator;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.wifi.WifiScanList;
import com.meituan.android.privacy.interfaces.def.DefaultLocationManager;
import com.ztuni.impl.AppContextProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SingleFusionManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public volatile static SingleFusionManager instance;
    /**
     * 系统返回静默获取点
     */
    public Location networkCache;
    /**
     * gpsCache and networkCache hold system fixes kept between selectCandidate calls. When the
     * incoming candidate has the matching provider, the saved value is used in place of a fresh
     * last-known read, and both are rewritten at the end of each selection.
     */
    public Location gpsCache; //gps
    /**
     * Refreshed from the master locator and the NLP locator on each selection, but only while
     * locationProvider is set; otherwise the previous call's values stay in use.
     */
    public MtLocation sdkCache;  //sdk缓存
    public MtLocation networkSdkCache; //wifi缓存
    /**
     * 当前系统返回点
     */
    public Location sysNetworkCache;
    /**
     * sysGpsCache and sysNetworkCache are the system points actually offered as candidates in the
     * current selection.
     */
    public Location sysGpsCache;

    /**
     * Newest point of the primary, secondary and tertiary last-point lists, rebuilt by
     * toMtLocation on every selection; null when a list is null or empty.
     */
    public MtLocation lastPointsFirst;
    public MtLocation lastPointsSecond;
    public MtLocation lastPointsThird;


    /**
     * While null, selectCandidate skips refreshing the system and SDK caches, and the end of a
     * selection just copies this call's system points back into gpsCache and networkCache.
     */
    public DefaultLocationManager locationProvider;

    /**
     * Reused by every selectCandidate call: cleared, refilled and scored in place, so its contents
     * only describe the latest selection.
     */
    public ArrayList<FusionCandiPoint> candidates;

    private SingleFusionManager (){
        candidates = new ArrayList<>();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two racing threads from both constructing one.
     */
    public static SingleFusionManager getInstance(){
        if (instance == null){
            synchronized (SingleFusionManager.class){
                if (instance == null){
                    instance = new SingleFusionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 平均值（经FusionCandiPoint取整）
     * @param sp
     * @return
     */
    public final double mean(ArrayList<Double> sp) {
        // Empty input yields 0 instead of dividing by zero. Example: 1, 2 and 4 sum to 7, giving
        // 7/3 before FusionCandiPoint.round is applied.
        if (sp.isEmpty()) return 0d;
        double sum = 0d;
        for (double d : sp) {
            sum += d;
        }

        return FusionCandiPoint.round(sum/sp.size());
    }

    /**
     * 新到的Provider是否结束对等待Provider的等待
     *
     * @param waiting
     * @param loaded
     * @return
     */
    public final boolean isBreakProvider(String waiting, String loaded) {
        // Example: waiting for "network" while "gps" arrives returns true; waiting for "gps" while
        // "network" arrives returns false, as does any unlisted or null waiting provider.
        if ("nlp".equals(waiting) || "network".equals(waiting)) {
            return Arrays.asList("gears", "gps", "mars").contains(loaded);
        }
        if ("gears".equals(waiting)) {
            return "gps".equals(loaded) || "mars".equals(loaded);
        }
        if ("gps".equals(waiting) || "mars".equals(waiting)) {
            return "gears".equals(loaded);
        }
        return false;
    }

    /**
     * 按点类型、Provider、精度和时效为候选点打分
     *
     * @param point
     * @param now
     * @param minWifiAge
     * @return
     */
    public final int scorePoint(FusionCandiPoint point, long now, int minWifiAge) {
        // The Wi-Fi scan age only adds to the age of Wi-Fi-based providers; for all other
        // providers it is zeroed.
        if (!Arrays.asList("gears", "network", "nlp").contains(point.getProvider())) {
            minWifiAge = 0;
        }

        // Age mixes the scan age with seconds since the fix. Example: a gears point fixed 12000 ms
        // before now, with minWifiAge 3, gets age 3 + 12 = 15.
        float age = minWifiAge + (now - point.location.getTime()) / 1000f;
        int s0 = FusionCandiPoint.accuracyScore(point.getProvider(), point.location.getAccuracy());
        int s1 = FusionCandiPoint.ageScore(point.getProvider(), age);

        Integer x = FusionCandiPoint.KIND_SCORES.get(point.getPointKind());
        int s2 = (x != null) ? x : -404;
        Integer y = FusionCandiPoint.PROVIDER_SCORES.get(point.getProvider());
        int s3 = (y != null) ? y : -404;
        // The detail is stored in the order kind, provider, accuracy, age, and the logged
        // scoreDetail follows that order.
        point.setScoreDetail(new int[]{s2, s3, s0, s1});
        int score;

        // -404 marks a component with no score; such points get -1, so any valid point, whose
        // score is floored at 0, outranks them.
        if (s0 == -404 || s1 == -404 || s2 == -404 || s3 == -404) {
            LogUtils.log("SingleFusionRankerManager::scorePoint: SCORE NOT FOUND due to invalid ptype, score detail: " +
                    point.getScoreDetail() +
                    "; point info: " +
                    point.getPointKind() +
                    "#" +
                    point.getProvider() +
                    "#" +
                    point.location.getAccuracy() +
                    "#" +
                    age);
            score = -1;
        } else {
            // Sum of the four parts, floored at 0. Example: parts 10, 5, -30 and 3 sum to -12,
            // which is stored as 0.
            score = Math.max(s0 + s1 + s2 + s3, 0);
        }

        point.setScore(score);
        return point.getScore();
    }

    /**
     * 对单次定位结果重新选点
     *
     * @param mtLocation
     * @param loaderTs
     * @param token
     * @param generateAddr
     * @return
     */
    public final synchronized MtLocationInfo fuseSingle(MtLocationInfo mtLocation, final long loaderTs, final String token, boolean generateAddr) {
        // start is on the elapsedRealtime clock, the same clock as locationGotTime below; sysTime
        // is wall-clock time and is only logged.
        long start = SystemClock.elapsedRealtime();
        long sysTime = System.currentTimeMillis();
        //埋点
        ConcurrentHashMap<String, String> babelStats = new ConcurrentHashMap<>();
        babelStats.put("loaderTs", String.valueOf(loaderTs));
        babelStats.put("elapsed", String.valueOf(start));
        babelStats.put("sysTime", String.valueOf(sysTime));
        babelStats.put("token", token);
        // With no input the selection still runs, so caches are refreshed and statistics reported,
        // but the returned info carries no location whatever was selected.
        if (mtLocation == null) {
            selectCandidate(null, babelStats, generateAddr);
            FusionBabelWrapper.getInstance().report(babelStats, "SINGLE-FUSION");
            return new MtLocationInfo(null, false, 0L, 0L);
        }

        babelStats.put("locateUsage", String.valueOf(mtLocation.locationGotTime - mtLocation.locateStartTime));
        boolean isFusion = false;
        // selectCandidate sets the "fusioned" extra on its winner, so a result that already went
        // through fusion is recognised here.
        if (mtLocation.location != null && mtLocation.location.getExtras() != null && mtLocation.location.getExtras().getBoolean("fusioned")) {
            isFusion = true;
        }

        babelStats.put("isFusioned", String.valueOf(isFusion));
        //若之前融合点的时间太久，需要重新融合
        if (!isFusion || (start - mtLocation.locationGotTime > 30 * 1000)) { //根据时间判断是否需要更新
            FusionCandiPoint select = selectCandidate(mtLocation.location, babelStats, generateAddr); //针对候选的进行筛选
            //需要更新
            if (select != null) {
                // selectCandidate always puts extras on its winner, so getExtras is non-null here.
                boolean isCache = select.location.getExtras().getBoolean("is_cache");
                //重新设置locationGotTime
                long locationGotTime = mtLocation.locationGotTime;
                // A cached winner gets a got time rebuilt from its fix age. Example: wall clock
                // 100000 and fix time 40000 give delta 60000, and with elapsedRealtime 500000 the
                // got time becomes 440000. A NEW_POINT keeps the original got time.
                if (!FusionCandiPoint.PointKind.NEW_POINT.equals(select.getPointKind())) {
                    //时间间隔
                    long delta = System.currentTimeMillis() - select.location.getTime();
                    long value = SystemClock.elapsedRealtime() - delta;
                    locationGotTime = value;
                }
                babelStats.put("updateGotTime", mtLocation.locationGotTime + "," + locationGotTime);
                // The original locate start time is kept; the location, cache flag and got time
                // come from the selection.
                mtLocation = new MtLocationInfo(select.location, isCache, mtLocation.locateStartTime, locationGotTime);
            }
        }
        long end = SystemClock.elapsedRealtime();
        babelStats.put("timeUsage", String.valueOf(end - start));
        FusionBabelWrapper.getInstance().report(babelStats, "SINGLE-FUSION");
        return mtLocation;
    }

    /**
     * Last Point -》MTLocation
     * @param lsp
     * @return
     */
    public final MtLocation toMtLocation(LinkedList<LocatePoint> lsp) {
        // Sorts a copy, so the caller's list keeps its order, and takes the last element after
        // sorting by LocatePointIdComparator.
        if (lsp == null || lsp.isEmpty()) return null;
        ArrayList<LocatePoint> list = new ArrayList<>(lsp);
        Collections.sort(list, new LocatePointIdComparator());
        if (!list.isEmpty()) {
            LocatePoint point = list.get(list.size() - 1);
            //按来源映射Provider
            String provider = point.source.contains("gps") ? "mars" : (point.source.contains("nlp") ? "network" : "gears");
            MtLocation res = new MtLocation(provider);
            res.setLatitude(point.latitude);
            res.setLongitude(point.longitude);
            // The point id becomes the location time, which scorePoint later subtracts from the
            // current wall-clock time.
            res.setTime(point.id);
            res.setAccuracy((float)point.accuracy);
            res.setAltitude(point.altitude);
            res.setSpeed((float)point.speed);
            return res;
        }
        return null;
    }

    /**
     * 候选点Candidate
     * @param candidate
     * @param babelStats
     * @param generateAddr
     * @return
     */
    public final FusionCandiPoint selectCandidate(MtLocation candidate, ConcurrentHashMap<String, String> babelStats, boolean generateAddr) {
        long startTime = SystemClock.elapsedRealtime();
        babelStats.put("fusionOn", candidate == null ? "null" : candidate.getProvider());
        try {
            if (locationProvider != null){
                //个人、系统的历史定位点
                sysGpsCache = ((candidate != null && ("mars".equals(candidate.getProvider()) || "gps".equals(candidate.getProvider())) && gpsCache != null)) ?
                        gpsCache : locationProvider.getLastKnownLocation("gps");

                // For a candidate of the same provider family, the value saved by the previous
                // selection is used instead of a fresh last-known read; the gps line above follows
                // the same rule.
                sysNetworkCache = ((candidate != null && ("network".equals(candidate.getProvider()) || "nlp".equals(candidate.getProvider())) && networkCache != null)) ?
                        networkCache : locationProvider.getLastKnownLocation("network");
                sdkCache = MasterLocatorFactoryImpl.getMasterLocator().getLastMtLocation();
                networkSdkCache = NlpLocator.getInstance(AppContextProvider.getContext()).getCachedLocation();
            }
            long endTime = SystemClock.elapsedRealtime();
            babelStats.put("getCacheUsage", String.valueOf(endTime - startTime));
            //Last point对象获取
            lastPointsFirst = toMtLocation(LocateControllerSingleton.getInstance().primaryLastPoints);
            lastPointsSecond = toMtLocation(LocateControllerSingleton.getInstance().secondaryLastPoints);
            lastPointsThird = toMtLocation(LocateControllerSingleton.getInstance().tertiaryLastPoints);
            babelStats.put("getLspUsage", String.valueOf(SystemClock.elapsedRealtime() - endTime));
        } catch (Exception e) {
            // A failure here leaves the fields not yet assigned with their previous values, and
            // selection goes on with them.
            ErrorLogger.logException(e, new StringBuilder("SingleFusionRankerManager::singleFusionSelect: exception when get cache points"));
        }

        // Candidate order matters: scoring keeps the first of equally scored points, so earlier
        // sources win ties.
        candidates.clear();
        //SDKcache点
        if (sdkCache != null) {
            candidates.add(new FusionCandiPoint(sdkCache, FusionCandiPoint.PointKind.SDK_CACHE, sdkCache.getFrom(), "singleFusion"));
        }

        //GPS Location点
        if (sysGpsCache != null) {
            candidates.add(new FusionCandiPoint(new MtLocation(sysGpsCache), FusionCandiPoint.PointKind.SYS_CACHE, "system_cache", "singleFusion"));
        }

        //Network Location点
        if (sysNetworkCache != null) {
            candidates.add(new FusionCandiPoint(new MtLocation(sysNetworkCache), FusionCandiPoint.PointKind.SYS_CACHE, "system_cache", "singleFusion"));
        }

        //Last Point位置点
        if (lastPointsFirst != null) {
            candidates.add(new FusionCandiPoint(lastPointsFirst, FusionCandiPoint.PointKind.LAST_POINTS, "last_points", ""));
        }

        if (lastPointsSecond != null) {
            candidates.add(new FusionCandiPoint(lastPointsSecond, FusionCandiPoint.PointKind.LAST_POINTS, "last_points", ""));
        }

        if (lastPointsThird != null) {
            candidates.add(new FusionCandiPoint(lastPointsThird, FusionCandiPoint.PointKind.LAST_POINTS, "last_points", ""));
        }

        //Wifi定位点
        if (networkSdkCache != null) {
            candidates.add(new FusionCandiPoint(networkSdkCache, FusionCandiPoint.PointKind.SDK_CACHE, "network", ""));
        }

        //记录candidate点
        long entryTime = System.currentTimeMillis();
        FusionCandiPoint entry = null;
        if (candidate != null) {
            // The incoming point stays out of the candidates list and is compared with the best
            // candidate afterwards.
            entry = new FusionCandiPoint(candidate, FusionCandiPoint.PointKind.NEW_POINT, candidate.getFrom(), "");
        }

        // Returns null only when there is neither an incoming point nor any cached candidate; past
        // this point the winner is always non-null.
        if (entry == null && candidates.isEmpty()) {
            return null;
        }

        //compute characters
        ArrayList<FusionCandiPoint> list = candidates;
        WifiScanList wifiScanList = LocateProvider.getInstance(AppContextProvider.getContext()).getWifiScanList();
        WifiInfo info = LocateProvider.getInstance(AppContextProvider.getContext()).getConnectedWifi();
        ArrayList<Double> rssiList = new ArrayList<>();
        // fetch the most recent wifi age
        int minWifiAge = Integer.MAX_VALUE;
        ArrayList<Double> ages = new ArrayList<>();
        // Every result adds its age and RSSI to the statistics; only the minimum age skips the
        // connected access point's BSSID.
        for (ScanResult r : (List<ScanResult>) wifiScanList.results) {
            int age = FingerprintAgeController.getInstance().getAge(r, wifiScanList.cache);
            // 已连接的路由器不参与最小age计算
            if ((info == null || !r.BSSID.equals(info.getBSSID())) && age < minWifiAge) {
                minWifiAge = age;
            }
            ages.add((double) age);
            rssiList.add((double) r.level);
        }

        // With no eligible result the minimum stays MAX_VALUE and is replaced by 0, so scorePoint
        // adds no scan age and the gears age check below passes.
        if (minWifiAge == Integer.MAX_VALUE) {
            minWifiAge = 0;
        }

        babelStats.put("wifiCnt", String.valueOf(rssiList.size()));
        if (!rssiList.isEmpty()) {
            double meanAge = mean(ages);
            double maxRssi = Collections.max(rssiList);
            double minRssi = Collections.min(rssiList);
            double meanRssi = mean(rssiList);
            double rssiStd = 0.0d;
            if (!rssiList.isEmpty()) {
                double avg = mean(rssiList);
                for (double rssi : rssiList) {
                    rssiStd += Math.pow(rssi - avg, 2);
                }

                // Population standard deviation over all levels. Example: levels -50 and -70 have
                // mean -60 and deviation 10.
                rssiStd = FusionCandiPoint.round(Math.sqrt(rssiStd / rssiList.size()));
            }

            babelStats.put("minWifiAge", String.valueOf(minWifiAge));
            babelStats.put("meanAge", String.valueOf(FusionUtils.roundValue(meanAge)));
            babelStats.put("rssiFeat", minRssi + "," + maxRssi + "," + meanRssi + "," + rssiStd);
        }
        babelStats.put("calFeatUsage", String.valueOf(System.currentTimeMillis() - entryTime));

        //点的优先级确定
        String rankMethod;
        FusionCandiPoint winner = null;
        // A gears entry with accuracy of at most 60 and a minimum Wi-Fi age under 6000 is taken at
        // once, without scoring any candidate.
        if ((entry != null && "gears".equals(entry.location.getProvider())
                && entry.location.getAccuracy() <= 60.0 && minWifiAge < 6000)) {
            winner = entry;
            rankMethod = "gears high confidence";
            babelStats.put("rankMethod", rankMethod);
        } else {
            int bestScore = Integer.MIN_VALUE;
            // Strict greater-than keeps the first of tied candidates; every score is at least -1,
            // so a non-empty list always yields a winner.
            for (FusionCandiPoint point : list) {
                int score = scorePoint(point, entryTime, minWifiAge);
                if (score > bestScore) {
                    bestScore = score;
                    winner = point;
                }
            }

            if (winner != null && winner.location.getExtras() == null) {
                winner.location.setExtras(new Bundle());
            }

            if (entry != null) {
                // With no candidates the entry wins by default.
                if (winner == null) {
                    rankMethod = "selection null";
                    babelStats.put("rankMethod", rankMethod);
                    winner = entry; //前面的都是空选择entry
                } else {
                    int s = scorePoint(entry, entryTime, minWifiAge);
                    // The entry also wins a tie with the best candidate.
                    if (s >= bestScore) {
                        winner = entry;
                        rankMethod = "entry higher score";
                        babelStats.put("rankMethod", rankMethod);
                    } else {
                        double wlat = winner.location.getLatitude();
                        double wlng = winner.location.getLongitude();
                        double elat = entry.location.getLatitude();
                        double elng = entry.location.getLongitude();
                        double dist = GeoDistance.vincentyDistance(elat, elng, wlat, wlng);
                        babelStats.put("dist", String.valueOf(FusionCandiPoint.round(dist)));
                        // A best candidate within 50 of the entry, by vincentyDistance, gives way
                        // to the entry despite its higher score.
                        if (dist < 50d) {
                            rankMethod = "tiny dist";
                            babelStats.put("rankMethod", rankMethod);
                            winner = entry;
                        } else {
                            //合成地址
                            if (generateAddr) {
                                // The farther cached winner is kept only if reverse geocoding
                                // resolves; an unresolved result hands the selection back to the
                                // entry.
                                int regeoType = GeoRequester.getInstance().checkAndGetReGeoLocation(winner.location, winner.location.getExtras(), AppContextProvider.getContext(), false);
                                babelStats.put("regeoType", String.valueOf(regeoType));
                                if (GeoRequester.getInstance().isGeoUnresolved(regeoType, true)) {
                                    rankMethod = "regeo fail";
                                    babelStats.put("rankMethod", rankMethod);
                                    winner = entry;
                                } else {
                                    if (winner.location.getMtAddress() != null) {
                                        babelStats.put("regeoDetail", winner.location.getMtAddress().detail);
                                    }
                                    rankMethod = "final selection";
                                    babelStats.put("rankMethod", rankMethod);
                                }
                            } else {
                                rankMethod = "final selection";
                                babelStats.put("rankMethod", rankMethod);
                            }
                        }
                    }
                }
            } else {
                // Without an entry the best-scored candidate stands.
                rankMethod = "final selection";
                babelStats.put("rankMethod", rankMethod);
            }
        }

        babelStats.put("rankUsage", String.valueOf(System.currentTimeMillis() - entryTime));
        //埋点
        JSONArray jaCandidate = new JSONArray(); //新建Json array
        JSONObject jo = new JSONObject();
        try {
            // Logging only: each point is written with whatever score it holds, and in the gears
            // path this call never runs scorePoint on the candidates.
            JSONObject oe = (entry != null ? LogUtils.toJson(entry.location, entryTime) : null);
            if (oe != null) {  //Entry点时间日志
                oe.put("pkind", entry.getPointKind());
                oe.put("score", entry.getScore());
                oe.put("scoreDetail", entry.getScoreDetail());
                oe.put("coord", entry.getCoord());
                jaCandidate.put(oe);
            }
            //candidate 点处理
            for (FusionCandiPoint c : candidates) {
                JSONObject json = LogUtils.toJson(c.location, entryTime);
                if (json != null) { //候选点数据处理
                    json.put("pkind", c.getPointKind());
                    json.put("score", c.getScore());
                    json.put("scoreDetail", c.getScoreDetail());
                    json.put("coord", c.getCoord());
                    jaCandidate.put(json);
                }
            }

            //winner点记录
            jo = LogUtils.toJson(winner.location, entryTime);
            if (jo != null) {
                jo.put("pkind", winner.getPointKind());
                jo.put("score", winner.getScore());
                jo.put("scoreDetail", winner.getScoreDetail());
                jo.put("coord", winner.getCoord());
            }
        } catch (Exception e) {
            // Serialization errors are logged and do not change the selection.
            ErrorLogger.logException(e, new StringBuilder("SingleFusionRankerManager::inflateBabelInfo: "));
        }

        babelStats.put("candidates", jaCandidate.toString());
        if (jo != null) {
            babelStats.put("selection", jo.toString());
        }

        // Saves system fixes for the next selection: for a gps or mars candidate the gps slot
        // takes a fresh last-known read and the network slot keeps this call's system point, and
        // the reverse for network or nlp; with no candidate or no provider both keep this call's
        // system points.
        if (candidate != null && locationProvider != null) {
            if ("mars".equals(candidate.getProvider()) ||
                    "gps".equals(candidate.getProvider())) {
                gpsCache = locationProvider.getLastKnownLocation("gps");
                networkCache = sysNetworkCache;
            }
            if ("network".equals(candidate.getProvider()) ||
                    "nlp".equals(candidate.getProvider())) {
                networkCache = locationProvider.getLastKnownLocation("network");
                gpsCache = sysGpsCache;
            }
        } else {
            gpsCache = sysGpsCache;
            networkCache = sysNetworkCache;
        }

        if (winner.location.getExtras() == null){
            winner.location.setExtras(new Bundle());
        }
        // Marks the winner so a later fuseSingle call can skip re-selecting it.
        winner.location.getExtras().putBoolean("fusioned", true);

        // The result counts as cached when there is no incoming point or its time is more than 30
        // seconds before entryTime; 25 seconds old gives false and 31 gives true. The flag depends
        // on the incoming point, not on which point won.
        boolean isCache = (candidate == null || ((float) (entryTime - candidate.getTime())) / 1000.0f > 30.0f); //单位秒
        winner.location.getExtras().putBoolean("is_cache", isCache);
        babelStats.put("isCachePoint", String.valueOf(isCache));

        return winner;
    }

    /**
     * *根据单次定位信息决定出发的延迟时间
     * @param loadedLocation 记录的位置和信息
     * @param waitingProvider 等待的Provider
     * @param loaderTs LoaderTimeStamp
     * @param token -> Identification
     * @param start  elapse real time
     * @return 延迟时间
     */
    public final synchronized long calcSingleDelay(final MtLocation loadedLocation, String waitingProvider, long loaderTs, String token, long start) {
        ConcurrentHashMap<String, String> babelStats = new ConcurrentHashMap<>();
        long elapsed = SystemClock.elapsedRealtime();
        long sysTime = System.currentTimeMillis();
        babelStats.put("loaderTs", String.valueOf(loaderTs));
        babelStats.put("elapsed", String.valueOf(elapsed));
        babelStats.put("sysTime", String.valueOf(sysTime));
        // A null location returns 0 before any statistics are reported.
        if (loadedLocation == null) {
            return 0;
        }
        boolean isBreak = isBreakProvider(waitingProvider, loadedLocation.getProvider());
        //埋点日志
        babelStats.put("firstProvider", String.valueOf(TextUtils.isEmpty(waitingProvider)));
        babelStats.put("isBreak", String.valueOf(isBreak));
        babelStats.put("waiting", (waitingProvider == null) ? "null" : waitingProvider);
        babelStats.put("coming", loadedLocation.getProvider()); //组装对应的数据
        babelStats.put("token", token);
        long delayTs = 0L;
        ReportDelayConfig config = ReportDelayConfig.getInstance(AppContextProvider.getContext());
        // A location counts as indoor when its indoor score is at most this threshold.
        double ratio = config.indoorScoreThreshold;
        // Nothing waited for yet, so the full configured delay applies to the new location.
        if (TextUtils.isEmpty(waitingProvider)) {
            babelStats.put("info", "not loaded, delay");
            delayTs = getReportDelay(loadedLocation.getProvider(), loadedLocation.getAccuracy(), loadedLocation.getIndoorScore() <= ratio, token);
        } else {
            // A breaking provider ends the wait, leaving the delay at 0.
            if (isBreak) {
                babelStats.put("info", "loaded and break");
            } else {
                // Otherwise only the rest of the delay is returned, measured from start on the
                // elapsedRealtime clock. Example: a configured 3000 with 1200 passed gives 1800,
                // and the result turns negative once more than the configured delay has passed.
                long passed = SystemClock.elapsedRealtime() - start;
                delayTs = getReportDelay(loadedLocation.getProvider(), loadedLocation.getAccuracy(), loadedLocation.getIndoorScore() <= ratio, token) - passed;
                babelStats.put("passed", String.valueOf(passed));
                babelStats.put("info", MessageFormat.format("loaded and not break, passed {0}, continue delaying {1}", passed, delayTs));
            }
        }

        babelStats.put("delayTs", String.valueOf(delayTs));
        FusionBabelWrapper.getInstance().report(babelStats, "SINGLE-DELAY");
        return delayTs;
    }

    /**
     * 非融合定位的上传时间逻辑
     * @param coordType Coordinate Type
     * @param accuracy accuracy
     * @param isIndoor  indoor or not
     * @param token identification
     * @return final delay
     */
    public static long getReportDelay(String coordType, float accuracy, boolean isIndoor, String token) {
        ReportDelayConfig config;
        long delay = 0L;
        // coordType must be non-null, since a switch on a null String throws NullPointerException;
        // unlisted types get 0.
        switch (coordType) {
            case "gps":
            case "mars": {
                // GPS-type points are delayed only when outdoors.
                if (!isIndoor) {
                    config = ReportDelayConfig.getInstance(AppContextProvider.getContext());
                    delay = config.getDelay(ReportDelayConfig.outdoorDelayKey, token);
                }
                break;
            }
            case "nlp":
            case "gears":
            case "network": {
                // Network-type points are delayed only when indoors and their accuracy value is at
                // least the configured threshold.
                if (isIndoor) {
                    config = ReportDelayConfig.getInstance(AppContextProvider.getContext());
                    if (accuracy >= config.indoorAccuracyThreshold) { //室内判断精度门限
                        config = ReportDelayConfig.getInstance(AppContextProvider.getContext());
                        delay = config.getDelay(ReportDelayConfig.indoorDelayKey, token);
                    }
                }
                break;
            }
        }
        return delay;
    }
}
