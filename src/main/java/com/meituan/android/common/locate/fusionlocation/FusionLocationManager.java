/*
 * Filters each incoming location fix through one shared pipeline and returns the fix itself, an
 * earlier accepted fix, or null, while building a JSON record of every decision for logging and
 * reporting. fuseLocation drives the flow: it skips a repeat of the same object, derives
 * space-speed statistics, scores GPS stability from recent mars points and toggles the GNSS
 * listener. It then takes an indoor estimate and a fake-point verdict, and may inflate accuracy,
 * fall back to a cached earlier point, or hold a poor first point for a set delay. State carried
 * between calls lives in three time-windowed ring buffers, the first-point flags and the
 * accuracy-modification timer, so results depend on call order. Each fresh valid input sets
 * currentTime before the helper methods read it.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.tunnel.tool.GeoMath;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.controller.LocateCenter;
import com.meituan.android.common.locate.controller.UserSessionConfig;
import com.meituan.android.common.locate.fusionlocation.bean.LocationState;
import com.meituan.android.common.locate.fusionlocation.controller.FusionController;
import com.meituan.android.common.locate.fusionlocation.featues.FeatureCache;
import com.meituan.android.common.locate.fusionlocation.strategy.GpsStabilityStrategy;
import com.meituan.android.common.locate.fusionlocation.strategy.KalmanLocationFilter;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.fusionlocation.utils.RingBuffer;
import com.meituan.android.common.locate.loader.NamedLoader;
import com.meituan.android.common.locate.loader.strategy.NaviInstantStrategy;
import com.meituan.android.common.locate.loader.strategy.TimerStrategy;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.logs.LogDataWrapper;
import com.meituan.android.common.locate.provider.AppInfo;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.ztuni.impl.AppContextProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//主流程类

public final class FusionLocationManager {
    /**
     * Published by double-checked locking in getInstance; volatile makes the fully built manager
     * visible to other threads.
     */
    public static volatile FusionLocationManager instance;
    /**
     * Wall-clock time of the point being processed, set at the start of each fresh valid input;
     * modifyAccuracy and calculateSpaceSpeed read it, so they must run after it is updated.
     */
    public long currentTime;
    public long lastOutputTime;
    public CopyOnWriteArrayList listeners;
    /**
     * The last processed input, not the returned point; it is set even when the input was judged
     * fake.
     */
    public MtLocation lastLocation;

    /**
     * The poor-accuracy first point kept during the first-point delay; a later point must beat its
     * accuracy and move both coordinates to end the hold.
     */
    public MtLocation pendingLocation;
    /**
     * Recent accepted points keyed by processing time and trimmed to the history window; a point
     * judged fake is replaced by an entry from here.
     */
    public RingBuffer<Pair<Long, MtLocation>> gearsCache;
    public RingBuffer<Pair<Long, MtLocation>> marsCache;
    /**
     * Input points for the space-speed statistics, which are only computed once 30 entries are
     * held.
     */
    public RingBuffer<Pair<Long, MtLocation>> speedHistory;
    public long lastFirstPointTime;//记录第一个钟点的时间
    /**
     * Starts at 0 and grows once per fresh valid input, so the first processed point is 1, which
     * triggers the first-point check.
     */
    public int pointSequence;//点位序列
    public boolean firstPointPending;//首个钟点发点到这一点的起始时间在钟点等待时间内就为true
    public boolean firstPointGlobal;//全局标识
    public boolean firstPointBackground;//后台标识
    /**
     * Keeps the last input object, its output and when it was taken, so passing the same object
     * again reuses the earlier result.
     */
    public LocationState locationState;
    public EmptyState emptyState;
    /**
     * Reset to -1 for each point and only replaced for mars points; any other value lets the GNSS
     * listener be closed.
     */
    public int gpsStabilityResult;
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String model = Build.MODEL;
    public int sequenceCount;
    public int retryCount;
    public boolean pickBestAccuracy;
    /**
     * Accuracy at or above this marks a mars first point as poor; the two gears thresholds split
     * the same test by the indoor verdict.
     */
    public int marsAccuracyThreshold;
    /**
     * How long a poor first point is held; also the fusion_delay_time written on it.
     */
    public long firstPointDelayMs;
    /**
     * Trim window for speedHistory only; the marsCache and gearsCache trims reread the config
     * value each time.
     */
    public long historyWindowMs;
    public int gearsIndoorThreshold;
    public int gearsOutdoorThreshold;
    /**
     * When false, calculateSpaceSpeed returns an invalid result and modifyAccuracy does nothing.
     */
    public boolean spaceSpeedEnabled;
    public double spaceSpeedVarianceLimit;
    public double spaceSpeedMeanDiffLimit;
    public boolean firstPointFixEnabled;
    public double modifyAccuracyFactor;
    public double modifyAccuracyMax;
    /**
     * True while an accuracy-inflation episode runs; cleared once more than 15000 ms have passed
     * since modifyStartTime.
     */
    public boolean modifyActive;
    public long modifyStartTime;

    /**
     * Config values are copied once here, so later config changes reach these fields only through
     * a new instance; the speedHistory size of 30 matches the count calculateSpaceSpeed needs.
     */
    private FusionLocationManager() {
        listeners = new CopyOnWriteArrayList();
        gearsCache = new RingBuffer<>(6);
        marsCache = new RingBuffer<>(6);
        speedHistory = new RingBuffer<>(30);
        locationState = new LocationState();
        sequenceCount = 0;
        retryCount = 0;
        // -1 is the not-stable value tested by the GNSS switch logic.
        gpsStabilityResult = -1;
        lastOutputTime = System.currentTimeMillis();

        currentTime = System.currentTimeMillis();

        lastFirstPointTime = System.currentTimeMillis();

        pointSequence = 0;
        firstPointPending = false;
        firstPointGlobal = false;
        firstPointBackground = false;
        FusionLocationConfig fusionConfig = FusionLocationConfig.getInstance(AppContextProvider.getContext());
        historyWindowMs = fusionConfig.historyWindowMs;
        pickBestAccuracy = fusionConfig.pickBestAccuracy;
        firstPointFixEnabled = fusionConfig.firstPointFixEnabled;
        firstPointDelayMs = fusionConfig.firstPointDelayMs;
        marsAccuracyThreshold = fusionConfig.marsAccuracyThreshold;
        gearsIndoorThreshold = fusionConfig.gearsIndoorThreshold;
        gearsOutdoorThreshold = fusionConfig.gearsOutdoorThreshold;
        spaceSpeedEnabled = fusionConfig.spaceSpeedEnabled;
        spaceSpeedVarianceLimit = fusionConfig.spaceSpeedVarianceLimit;
        spaceSpeedMeanDiffLimit = fusionConfig.spaceSpeedMeanDiffLimit;
        modifyAccuracyMax = fusionConfig.modifyAccuracyMax;
        modifyAccuracyFactor = fusionConfig.modifyAccuracyFactor;
        modifyActive = false;
        modifyStartTime = System.currentTimeMillis();
    }

    /**
     * Lazily creates the single manager; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static FusionLocationManager getInstance() {
        if (instance == null) {
            synchronized (FusionLocationManager.class) {
                if (instance == null) {
                    instance = new FusionLocationManager();
                }
            }
        }
        return instance;
    }
    /**
     * For NaviInstantStrategy callers the raw input is always returned, with is_filter recording
     * whether fusion would have replaced it. Every call, including invalid and repeated inputs,
     * also builds mainJson and may log or report it.
     */
    public final MtLocation fuseLocation(MtLocation location, NamedLoader dataAdapter, String bizName, String token) {
        JSONObject mainJson = new JSONObject();
        // Extras are needed later for the fusion fields and is_filter, so they are created up
        // front.
        if (location.getExtras() == null) {
            location.setExtras(new Bundle());
        }

        MtLocation MainLocation = null;
        MtLocation backLocation = null;
        boolean iflater = false;
        // An invalid point clears the remembered input and output, so the next valid point is
        // always processed afresh; the result here is null.
        if (!LocationUtils.isValidLatLon(location)) {
            locationState.lastInput = null;
            locationState.lastOutput = null;
            locationState.lastUpdateTime = 0L;
            MainLocation = backLocation;
        } else {
            LocationState fn0 = locationState;
            // backLocation keeps lastOutput only when the very same object, compared by reference,
            // was the last input and produced an output; any other case clears it.
            MtLocation local = fn0.lastInput;
            // 同一输入点已处理过时直接复用上次结果
            if (local == null || local != location || (backLocation = fn0.lastOutput) == null) {
                backLocation = null;
            }
            boolean lDefindLatLngAndAccuracyState = backLocation != null;
            if (lDefindLatLngAndAccuracyState) {
                MainLocation = backLocation;
            } else {
                // The input is recorded before processing so that a repeat of this object can be
                // recognised.
                fn0.lastUpdateTime = SystemClock.elapsedRealtime();
                fn0.lastInput = location;
                if (!LocationUtils.isValidLatLon(location)) {
                    backLocation = null;
                } else {
                    try {
                        // JSON记录处理过程和结果
                        currentTime = System.currentTimeMillis();
                        // Counted only for fresh valid inputs, not for repeated or invalid ones.
                        pointSequence++;
                        mainJson.put("fusionVersion", "v9");
                        mainJson.put("model", model);
                        mainJson.put("carrier", manufacturer);
                        mainJson.put("clientTS", currentTime);
                        mainJson.put("点类型", location.getProvider());
                        mainJson.put("点序列", pointSequence);

                        StringBuilder sb = new StringBuilder();
                        // Coordinates enter the log only when logLatLng is on; the other fields
                        // are always logged.
                        if (FusionLocationConfig.getInstance(AppContextProvider.getContext()).logLatLng) {
                            sb.append("lat-").append(FusionUtils.formatLatLng(location.getLatitude()))
                                    .append("|lng-").append(FusionUtils.formatLatLng(location.getLongitude()));
                        }
                        sb.append("|provider-").append(location.getProvider())
                                .append("|orgtime-").append(location.getTime())
                                .append("|acc-").append(location.getAccuracy())
                                .append("|speed-").append(FusionUtils.formatFloat(location.getSpeed()))
                                .append("|bear-").append(FusionUtils.formatFloat(location.getBearing()))
                                .append("|from-").append(location.getFrom());

                        mainJson.put("inputLocation", sb);
                        mainJson.put("isAllowHighQuality", UserSessionConfig.getInstance().matchesApiSessions());

                        //空间速度计算
                        HashMap<String, Object> spaceSpeedMap = calculateSpaceSpeed(location);
                        // Cleared for every point so a non-mars point never reuses the previous
                        // stability result.
                        gpsStabilityResult = -1;

                        //gps质量评分数据收集
                        if ("mars".equals(location.getProvider())) {
                            // Only mars points enter marsCache; the loop then drops entries older
                            // than the window measured from currentTime. The entry just added has
                            // age 0, so with a non-negative window the loop stops before the
                            // buffer empties.
                            Pair<Long, MtLocation> pair = new Pair<>(currentTime, location);
                            marsCache.add(pair);
                            long lHistoryWindowInMillis = FusionLocationConfig.getInstance(AppContextProvider.getContext()).historyWindowMs;
                            while (true) {
                                if (currentTime - marsCache.get(0).first <= lHistoryWindowInMillis) {
                                    break;
                                }
                                marsCache.removeFirst();
                                if (marsCache.size() <= 0) {
                                    break;
                                }
                            }

                            //gps稳定性策略
                            gpsStabilityResult = GpsStabilityStrategy.evaluate(marsCache, mainJson);
                        }

                        mainJson.put("gpsStabilityResult", gpsStabilityResult);

                        //gps打开关闭策略
                        if (UserSessionConfig.getInstance().matchesApiSessions()) {
                            if (FusionLocationConfig.getInstance(AppContextProvider.getContext()).gpsSwitchEnabled) {
                                if (gpsStabilityResult != -1) {
                                    if (FusionController.getInstance().gnssListenerOpen) {
                                        LogUtils.log("fusion::setGpsListenerState close");
                                        FusionController.getInstance().setGpsListenerState(false);
                                        mainJson.put("GnssStatus状态", "已关闭，室外稳定状态");
                                    }
                                } else {
                                    if (!FusionController.getInstance().gnssListenerOpen) {
                                        LogUtils.log("fusion::setGpsListenerState open");
                                        FusionController.getInstance().setGpsListenerState(true);
                                        mainJson.put("GnssStatus状态", "已重启，GPS点目前不稳定");
                                    }
                                }
                            }
                        } else {
                            if (FusionController.getInstance().gnssListenerOpen) {
                                LogUtils.log("fusion::setGpsListenerState close");
                                FusionController.getInstance().setGpsListenerState(false);
                                mainJson.put("GnssStatus状态", "已关闭，离开打车首页");
                            }
                        }

                        mainJson.put("gnssStatusIsOpen", FusionController.getInstance().gnssListenerOpen);

                        //室内外判断
                        FusionJsonPayload payload = new FusionJsonPayload(mainJson);
                        // Set before evaluateIndoor runs, so the payload wrapping this point's
                        // JSON is in place during that call.
                        LocateCenter.getInstance().fusionPayload = payload;

                        // The second element of the pair is read as an indoor score, with 0.5 or
                        // more counting as indoor: 0.5 is indoor and 0.49 is outdoor. A non-Double
                        // value throws ClassCastException, which the catch below turns into a
                        // raw-input result.
                        boolean isInDoor = (Double) LocateCenter.getInstance().evaluateIndoor(location).second >= 0.5;
                        mainJson.put("融合室内外", isInDoor);

                        //初始化融合附加字段，并判断当前点是否需要过滤
                        if (location.getExtras() == null) {
                            location.setExtras(new Bundle());
                        }
                        // Defaults written on every fresh point: no delay, not modified, and
                        // modify_acc equal to the reported accuracy; later steps may overwrite
                        // them.
                        location.getExtras().putLong("fusion_delay_time", 0L);
                        location.getExtras().putInt("is_modified_acc", 0);
                        location.getExtras().putFloat("modify_acc", location.getAccuracy());
                        boolean isFakeLocation = KalmanLocationFilter.isFakeLocation(location, isInDoor, mainJson, instance);

                        // An accepted point may get inflated accuracy, is added to gearsCache with
                        // the same window trim as marsCache, and becomes the output.
                        if (!isFakeLocation) {

                            //准确度修改
                            modifyAccuracy(location, mainJson, spaceSpeedMap);

                            Pair<Long, MtLocation> pair = new Pair<>(currentTime, location);
                            gearsCache.add(pair);
                            long lHistoryWindowInMillis = FusionLocationConfig.getInstance(AppContextProvider.getContext()).historyWindowMs;
                            while (true) {
                                if (currentTime - gearsCache.get(0).first <= lHistoryWindowInMillis) {
                                    break;
                                }
                                gearsCache.removeFirst();
                                if (gearsCache.size() <= 0) {
                                    break;
                                }
                            }

                            backLocation = location;

                        } else if (gearsCache.size() >= 1) {

                            // A fake point is replaced by a cached one: the newest entry, or, when
                            // pickBestAccuracy is on and at least 5 entries are held, the one with
                            // the smallest accuracy value. The <= comparison sends ties to the
                            // later entry, so accuracies 30, 12, 12, 40, 25 pick the third.
                            if (!pickBestAccuracy) {
                                Pair<Long, MtLocation> item = gearsCache.get(gearsCache.size() - 1);
                                backLocation = item.second;
                            } else {
                                if (gearsCache.size() >= 5) {
                                    backLocation = null;
                                    double lAccForFind = Double.MAX_VALUE;
                                    for (int idx = 0; idx < gearsCache.size(); idx++) {
                                        Pair<Long, MtLocation> item = gearsCache.get(idx);
                                        if (item.second.getAccuracy() <= lAccForFind) {
                                            backLocation = item.second;
                                            lAccForFind = item.second.getAccuracy();
                                        }
                                    }

                                    mainJson.put("选点策略", true);
                                } else {
                                    Pair<Long, MtLocation> item = gearsCache.get(gearsCache.size() - 1);
                                    backLocation = item.second;
                                }
                            }
                            // A cached point may still carry a first-point delay from when it was
                            // stored, so that delay is reset to 0.
                            backLocation.getExtras().putLong("fusion_delay_time", 0L);
                        } else {
                            // A fake point with nothing cached gives no output unless the
                            // first-point logic below sets one.
                            backLocation = null;
                        }

                        //检测点首个点位修正策略
                        if (firstPointFixEnabled) {
                            // Reruns for the first processed point or after a long gap flagged by
                            // KalmanLocationFilter; the global and background flags are cleared
                            // each time.
                            if (pointSequence == 1 || KalmanLocationFilter.longGap) {
                                firstPointGlobal = false;
                                firstPointBackground = false;
                                // A point is poor when its accuracy reaches its provider's
                                // threshold, with gears using the indoor or outdoor one; with
                                // gearsIndoorThreshold at 50, an indoor gears point of accuracy 80
                                // is held. Other providers never qualify.
                                if ("mars".equals(location.getProvider()) && location.getAccuracy() >= marsAccuracyThreshold ||
                                        "gears".equals(location.getProvider()) && isInDoor && location.getAccuracy() >= gearsIndoorThreshold ||
                                        "gears".equals(location.getProvider()) && !isInDoor && location.getAccuracy() >= gearsOutdoorThreshold) {
                                    // The poor point is output at once, even if judged fake, with
                                    // the full delay on it, and kept as pendingLocation for
                                    // comparison.
                                    firstPointPending = true;
                                    if (pointSequence == 1) {
                                        firstPointGlobal = true;
                                    } else if (KalmanLocationFilter.longGap) {
                                        firstPointBackground = true;
                                    }
                                    location.getExtras().putLong("fusion_delay_time", firstPointDelayMs);
                                    lastFirstPointTime = currentTime;
                                    pendingLocation = location;
                                    backLocation = location;
                                }
                            }

                            if (firstPointPending) {
                                // Acts only on later points inside the window: on the point that
                                // started the hold, currentTime equals lastFirstPointTime, so the
                                // strict > skips it. After the window passes, the flag stays set
                                // but this block does nothing.
                                if (currentTime > lastFirstPointTime && currentTime - lastFirstPointTime <= firstPointDelayMs) {
                                    // A better point needs a smaller accuracy and a change in both
                                    // latitude and longitude; it ends the hold and is output even
                                    // if judged fake, and in that case is added to gearsCache
                                    // without a window trim.
                                    if (location.getAccuracy() < pendingLocation.getAccuracy() && location.getLatitude() != pendingLocation.getLatitude() && location.getLongitude() != pendingLocation.getLongitude()) {
                                        firstPointPending = false;
                                        if (isFakeLocation) {
                                            Pair<Long, MtLocation> pair = new Pair<>(currentTime, location);
                                            gearsCache.add(pair);
                                            mainJson.put("飘点放行", true);
                                        }
                                        if (firstPointGlobal) {
                                            mainJson.put("首点修正", "全局" + pointSequence);
                                            firstPointGlobal = false;
                                        } else if (firstPointBackground) {
                                            mainJson.put("首点修正", "后台" + pointSequence);
                                            firstPointBackground = false;
                                        }
                                        backLocation = location;
                                    } else {
                                        // A point that does not improve on the held one carries
                                        // the remaining delay: a 3000 ms delay, a hold at 1000 and
                                        // this point at 2200 give 1800. It is output only if not
                                        // judged fake; otherwise the fallback chosen above stays.
                                        location.getExtras().putLong("fusion_delay_time", firstPointDelayMs - (currentTime - lastFirstPointTime));
                                        if (!isFakeLocation) {
                                            backLocation = location;
                                        }
                                    }
                                }
                            }
                        }

                        if (backLocation != null) {
                            StringBuilder outLocations = new StringBuilder();
                            if (FusionLocationConfig.getInstance(AppContextProvider.getContext()).logLatLng) {
                                outLocations.append("lat-").append(FusionUtils.formatLatLng(backLocation.getLatitude()))
                                        .append("|lng-").append(FusionUtils.formatLatLng(backLocation.getLongitude()));
                            }
                            outLocations
                                    .append("|provider-").append(backLocation.getProvider())
                                    .append("|orgtime-").append(backLocation.getTime())
                                    .append("|acc-").append(backLocation.getAccuracy())
                                    .append("|speed-").append(FusionUtils.formatFloat(backLocation.getSpeed()))
                                    .append("|bear-").append(FusionUtils.formatFloat(backLocation.getBearing()))
                                    .append("|from-").append(backLocation.getFrom());
                            if (backLocation.getExtras() != null) {
                                mainJson.put("fusion_delay_time", backLocation.getExtras().getLong("fusion_delay_time", 0L));
                                mainJson.put("is_modified_acc", backLocation.getExtras().getInt("is_modified_acc", 0));
                            }
                            mainJson.put("outputLocation", outLocations);
                        }

                        mainJson.put("returnTS", System.currentTimeMillis());

                        // Updated for every processed point, whatever the output.
                        lastOutputTime = currentTime;
                        lastLocation = location;

                        AppInfo.getInstance(AppContextProvider.getContext());
                        // For the comparison-app package the input is always returned, with the
                        // fake verdict and a toast string of the JSON so far put in its extras.
                        if ("com.meituan.mars.compareapp".equals(AppInfo.getPackageName())) {
                            location.getExtras().putBoolean("isFilterGpsPoint", isFakeLocation);
                            location.getExtras().putString("fusion_toast", FusionUtils.toToastString(mainJson));
                            // 对比应用始终输出原始点
                            backLocation = location;
                        }

                    } catch (Exception e) {
                        // Any failure in the steps above falls back to returning the raw input.
                        Log.println(Log.DEBUG, "Locate", "fusionLocationMain:" + e.getMessage());
                        backLocation = location;
                    }
                }
                // lastOutput is only replaced by a non-null result, so a null result leaves the
                // previous output in place.
                if (backLocation != null) {
                    locationState.lastOutput = backLocation;
                }
                MainLocation = backLocation;
                iflater = false;
            }
        }

        try {
            // is_filter is true when fusion returned a different point or null; otherwise it takes
            // iflater, which is false on every path here.
            if (dataAdapter instanceof NaviInstantStrategy) {
                location.getExtras().putBoolean("is_filter", location != MainLocation ? true : iflater);
                // NaviInstant 返回原始点，是否被过滤记录在 is_filter 中
                MainLocation = location;
                mainJson.put("mAdopter", "NaviInstant");
            } else if (dataAdapter instanceof TimerStrategy) {
                mainJson.put("mAdopter", "Timer");
            }
            mainJson.put("bizName", bizName);
            // A null or empty token is logged as an empty string.
            mainJson.put("token", TextUtils.isEmpty(token) ? "" : token);
        } catch (JSONException e) {
            LocateLogger.log(new StringBuilder("fusionLocationMain:").append(e.getMessage()).toString(), 3);
        }

        // Built on every call, though only the comparison app logs it here.
        String finalLocation = FusionUtils.toToastString(mainJson);

        if ("com.meituan.mars.compareapp".equals(AppInfo.getPackageName())) {
            LogUtils.log("FusionLocationManager\ttoast\t" + finalLocation);
            Logan.w(finalLocation, 3);
        }

        if (FusionLocationConfig.getInstance(AppContextProvider.getContext()).logFusionData) {
            LocateLogger.log(mainJson.toString(), 2);
        }

        // The report carries the common parameters plus the whole JSON under fusion_data; a
        // reporting failure is logged and swallowed, so the result is still returned.
        if (FusionLocationConfig.getInstance(AppContextProvider.getContext()).reportFusionData) {
            LogDataWrapper reporter = FusionLogger.InstanceHolder.INSTANCE;
            String fusionData = mainJson.toString();
            try {
                ConcurrentHashMap<String, String> reportMap = new ConcurrentHashMap<>();
                reporter.addCommonParams(reportMap);
                reportMap.put("fusion_data", fusionData);
                BabelSnapshotConfig.reportSnapshot(reportMap);
            } catch (Exception e) {
                Log.println(Log.DEBUG, "Locate", "LogFusionReporter::exception" + e.getMessage());
            }
        }
        // May be null for invalid coordinates, or when a fake point has no cached fallback and no
        // first-point hold applies.
        return MainLocation;
    }

    // 修改准确度
    public final void modifyAccuracy(MtLocation location, JSONObject mainJson, HashMap<String, Object> spaceSpeedMap) throws JSONException {
        // The inflated accuracy appears only in the extras and the JSON; location.getAccuracy()
        // itself is left unchanged, so readers must use modify_acc. currentTime must already be
        // set for this point.
        if (spaceSpeedEnabled) {
            // 超过15s重置修改状态
            if (modifyActive && currentTime - modifyStartTime > 15000) {
                // Checked on every call, so the next triggering point after 15 s starts a new
                // episode with elapsed time 0.
                modifyActive = false;
            }

            // The statistics are written to the JSON whenever they are valid, but only mars points
            // can have their accuracy inflated.
            if (FusionUtils.toBoolean(spaceSpeedMap.get("spaceSpeedIsValid"))) {
                double spaceSpeedMax = FusionUtils.toDouble(spaceSpeedMap.get("spaceSpeedMax"), -1);
                double spaceSpeedMin = FusionUtils.toDouble(spaceSpeedMap.get("spaceSpeedMin"), -1);
                double spaceSpeedMean = FusionUtils.toDouble(spaceSpeedMap.get("spaceSpeedMean"), -1);
                double spaceSpeedVariance = FusionUtils.toDouble(spaceSpeedMap.get("spaceSpeedVariance"), -1);
                mainJson.put("spaceSpeedMax", FusionUtils.formatDouble(spaceSpeedMax));
                mainJson.put("spaceSpeedMin", FusionUtils.formatDouble(spaceSpeedMin));
                mainJson.put("spaceSpeedMean", FusionUtils.formatDouble(spaceSpeedMean));
                mainJson.put("spaceSpeedVariance", FusionUtils.formatDouble(spaceSpeedVariance));
                if ("mars".equals(location.getProvider())) {
                    // Any one trigger suffices: too wide a speed spread, a Kalman speed more than
                    // 10 away from the reported speed, the filter's stuck-point reason, or an open
                    // GNSS listener with a gnssStatusScore of at least 4.5. A missing score
                    // defaults to 10.0, so with the listener open it counts as a trigger.
                    if (spaceSpeedVariance > spaceSpeedVarianceLimit || Math.abs(spaceSpeedMax - spaceSpeedMean) > spaceSpeedMeanDiffLimit || Math.abs(KalmanLocationFilter.speed - location.getSpeed()) > 10.0 || "放-主流程连续卡点>60".equals(KalmanLocationFilter.reason) || (FusionController.getInstance().gnssListenerOpen && FusionUtils.toDouble(FeatureCache.getFeatures().get("gnssStatusScore"), 10.0) >= 4.5)) {
                        // 首次修改时记录起始时间
                        float accuracy = location.getAccuracy();
                        float modifyAccuracy;
                        if (!modifyActive) {
                            // The first trigger scales with elapsed time 0 and starts the timer;
                            // later ones in the same episode use seconds since the start, so 4500
                            // ms gives 4.5. With accuracy 20 and a cap of 100, a scale of 3 gives
                            // 60 and a scale of 6 gives 100.
                            modifyAccuracy = (float) Math.min(accuracy * GeoMath.scaleFactor(0.0, modifyAccuracyFactor), modifyAccuracyMax);
                            modifyStartTime = currentTime;
                            modifyActive = true;
                        } else {
                            modifyAccuracy = (float) Math.min(accuracy * GeoMath.scaleFactor(Math.abs(currentTime - modifyStartTime) / 1000.0, modifyAccuracyFactor), modifyAccuracyMax);
                        }
                        location.getExtras().putFloat("modify_acc", modifyAccuracy);
                        location.getExtras().putInt("is_modified_acc", 1);
                        mainJson.put("modify_acc", FusionUtils.formatAccuracy(accuracy) + "->" + FusionUtils.formatAccuracy(modifyAccuracy));
                    }
                }
            }
        }
    }
    /**
     * Holds no fields; its constructor reads the clock and discards the value.
     */
    public static final class EmptyState {
        public EmptyState() {
            System.currentTimeMillis();
        }
    }

    // 计算点位的空间速度
    public final HashMap<String, Object> calculateSpaceSpeed(MtLocation location) {
        // When disabled, the map holds only spaceSpeedIsValid set to false. When enabled, this
        // point is added to speedHistory, the history is trimmed to historyWindowMs, and all five
        // keys are filled.
        HashMap<String, Object> lDefineLatAndLng = new HashMap<>();
        lDefineLatAndLng.put("spaceSpeedIsValid", false);
        if (spaceSpeedEnabled) {
            Pair<Long, MtLocation> pair = new Pair<>(currentTime, location);
            speedHistory.add(pair);
            while (true) {
                if (currentTime - speedHistory.get(0).first <= historyWindowMs) {
                    break;
                }
                speedHistory.removeFirst();
                if (speedHistory.size() <= 0) {
                    break;
                }
            }
            RingBuffer<Pair<Long, MtLocation>> history = speedHistory;
            lDefineLatAndLng = new HashMap<>();
            // When the statistics are not computed, spaceSpeedMin keeps this 100000 start value in
            // the map while the other values are -1.
            double spaceSpeedMin = 100000.0;
            double spaceSpeedVariance;
            boolean isValid;
            double spaceSpeedMean;
            double spaceSpeedMax;
            // 缓存满30个点后才统计相邻点之间的速度
            if (history != null && history.size() >= 30) {
                // Speeds are taken between consecutive entries, so 30 entries give 29 speeds and
                // the list is never empty in this branch.
                Pair<Long, MtLocation> prev = history.get(0);
                LinkedList<Double> speeds = new LinkedList<>();
                spaceSpeedMax = -1.0;
                for (int idx = 1; idx < history.size(); idx++) {
                    Pair<Long, MtLocation> cur = history.get(idx);
                    // Distance divided by the millisecond gap, times 1000, gives distance units
                    // per second: 5 units over 500 ms gives 10.
                    double speed = GeoMath.distance(prev.second.getLongitude(), prev.second.getLatitude(),
                            cur.second.getLongitude(), cur.second.getLatitude()) / (cur.first - prev.first) * 1000.0;
                    if (speed > spaceSpeedMax) {
                        spaceSpeedMax = speed;
                    }
                    if (speed < spaceSpeedMin) {
                        spaceSpeedMin = speed;
                    }
                    speeds.add(speed);
                    prev = cur;
                }
                spaceSpeedMean = GeoMath.average(speeds);
                if (speeds.size() == 0) {
                    spaceSpeedVariance = -1.0;
                } else {
                    // Population variance, dividing by the count rather than the count minus one;
                    // speeds 2 and 4 give a mean of 3 and a variance of 1.
                    double sum = 0.0;
                    for (int idx = 0; idx < speeds.size(); idx++) {
                        double diff = speeds.get(idx) - spaceSpeedMean;
                        sum = (speeds.get(idx) - spaceSpeedMean) * diff + sum;
                    }
                    spaceSpeedVariance = sum / speeds.size();
                }
                isValid = true;
            } else {
                isValid = false;
                spaceSpeedMax = -1.0;
                spaceSpeedVariance = -1.0;
                spaceSpeedMean = -1.0;
            }
            lDefineLatAndLng.put("spaceSpeedMax", spaceSpeedMax);
            lDefineLatAndLng.put("spaceSpeedMin", spaceSpeedMin);
            lDefineLatAndLng.put("spaceSpeedMean", spaceSpeedMean);
            lDefineLatAndLng.put("spaceSpeedVariance", spaceSpeedVariance);
            lDefineLatAndLng.put("spaceSpeedIsValid", isValid);
            return lDefineLatAndLng;
        }
        return lDefineLatAndLng;
    }
}
