/*
 * Reports one location result for an MtLocationLoader. It first writes facts about the loader into
 * the location's extras bundle. An uncached result under InstantStrategy is then reported with -1
 * in every timing slot. For any other result, if the loader's LocationResultHandler is in fast
 * mode, the location JSON and identifiers are recorded in the handler's extraInfo and may be sent
 * as a point-cloud snapshot before the timed report. Reports are counted on the loader, and logs
 * are flushed periodically.
 */
package com.meituan.android.common.locate.loader;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.babel.GsonProvider;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.platform.logs.LogReporter;
import com.meituan.android.common.locate.loader.strategy.InstantStrategy;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.ztuni.impl.AppContextProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LocationReportTask implements Runnable {

    public final MtLocationLoader loader;
    public final MtLocation location;
    public final boolean useCache;
    /**
     * requestTime, cacheTime and fixTime are passed to reportLocation unchanged; requestTime also
     * becomes outTime in the JSON.
     */
    public final long requestTime;
    public final long cacheTime;
    public final long fixTime;

    public LocationReportTask(MtLocationLoader loader, MtLocation location, boolean useCache, long requestTime, long cacheTime, long fixTime) {
        this.loader = loader;
        this.location = location;
        this.useCache = useCache;
        this.requestTime = requestTime;
        this.cacheTime = cacheTime;
        this.fixTime = fixTime;
    }

    @Override
    final public void run() {
        String defaultDecisionId = "";
        // LogReporter.hasPermission is static, so the last task to run sets it for every loader.
        LogReporter.hasPermission = loader.hasPermission;
        final MtLocation loc = location;
        // add extra info into location extras
        try {
            // The bundle is created if absent. Any Throwable while enriching is logged, and the
            // report still goes out.
            Bundle bundle = loc.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("hasPermission", loader.hasPermission);
            bundle.putString("businessId", loader.bizKey);
            if (!TextUtils.isEmpty(loader.privacyToken)) {
                bundle.putString("privacyToken", loader.privacyToken);
            }
            // With no strategy, the timeout written is 60000 ms and adopt is an empty string.
            bundle.putLong("timeout", loader.strategy == null ? 60000L : ((LocationConfig) loader.strategy).getTimeout());
            bundle.putString("adopt", loader.strategy == null ? "" : loader.strategy.getName());
            bundle.putLong("startLoadingTime", loader.startLoadingTime);
            loc.setExtras(bundle);
        } catch (Throwable e) {
            LogUtils.log("MtLocationLoader  addRealTimeInfo failed");
        }
        if (!useCache && loader.strategy instanceof InstantStrategy) {
            //end by Instant Strategy
            loader.logReporter.reportLocation(loc, -1L, -1L, -1L, loader.resultType, -1L, -1L, loader.strategy, loader.extraInfo);
        } else {
            LocationResultHandler handler = loader.resultHandler;
            if (null != handler) {
                long loadingTime = loader.startLoadingTime;
                // record the result of the fast location flow
                if (handler.isFastLocation) {
                    // Because isHotStart is static and starts false, the first fast report in the
                    // process records false and every later one records true.
                    handler.extraInfo.put("isHotStart", String.valueOf(LocationResultHandler.isHotStart));
                    LocationResultHandler.isHotStart = true;
                    HashMap info;
                    String locationJson;
                    String key;
                    // deliverLocation sets scene 1 on fast results, so those are stored under
                    // "fastLocation"; any other scene is stored under "location".
                    if (loc.getLocationScene() != 1) {
                        info = handler.extraInfo;
                        locationJson = handler.buildLocationJson(loc, requestTime, loadingTime);
                        key = "location";
                    } else {
                        info = handler.extraInfo;
                        locationJson = handler.buildLocationJson(loc, requestTime, loadingTime);
                        key = "fastLocation";
                    }
                    info.put(key, locationJson);
                    handler.extraInfo.put("biz_name", handler.bizName);
                    handler.extraInfo.put("privacy_token", handler.privacyToken);
                    NamedLoader handlerStrategy = handler.strategy;
                    // decisionId is an empty string when the handler has no strategy.
                    String decisionId = handlerStrategy != null ? ((LocationConfig) handlerStrategy).decisionId : defaultDecisionId;
                    handler.extraInfo.put("decisionId", decisionId);
                    HashMap extraInfo = handler.extraInfo;
                    if (FastLocationConfig.getInstance(AppContextProvider.getContext()).pointCloudEnabled && extraInfo != null && extraInfo.size() > 0) {
                        ConcurrentHashMap tags = new ConcurrentHashMap<>();
                        for (Map.Entry entry : (Set<Map.Entry>) extraInfo.entrySet()) {
                            // Entries with null keys or values are skipped because
                            // ConcurrentHashMap rejects nulls.
                            if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                                tags.put(entry.getKey(), entry.getValue());
                            }
                        }
                        tags.put("logType", "8");
                        LogUtils.log("LogPointCloud " + GsonProvider.getGson().toJson(tags));
                        BabelSnapshotConfig.reportSnapshot(tags);
                    }
                }
            }
            // Elapsed time is now minus startElapsedTime, both taken from elapsedRealtime.
            loader.logReporter.reportLocation(loc, requestTime, loader.lastFixTime, SystemClock.elapsedRealtime()
                            - loader.startElapsedTime, loader.resultType, cacheTime, fixTime, loader.strategy,
                    loader.extraInfo);
        }
        // Post-increment trace: counters 0 through 61 are compared in turn, so starting from 0 the
        // 62nd report flushes the logs and resets the counter.
        if (loader.reportCounter++ > 60) {
            loader.logReporter.flushLogs();
            loader.reportCounter = 0;
        }
    }
}
