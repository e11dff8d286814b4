/*
 * Finds a location from wifi and cell signals, first from the cache and otherwise from the
 * network. runInBackground collects the signals into a LocationCallback and records its
 * fingerprint. It then asks GearsCache for a cached location that matches. Without a valid one, it
 * builds a JSON request through addRequestParams and sends it with RequestSender. onResult posts
 * any non-null result to the FastLocationManager handler as a candidate point and clears the
 * shared requestFlag. The context, cache, cache limits, parser and default location all come from
 * the shared LocatorState.
 */
package com.meituan.android.common.locate.locator;

import android.util.Log;

import com.meituan.android.common.locate.ExceptionReportUtils;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.fusionlocation.CandidatePointTask;
import com.meituan.android.common.locate.fusionlocation.FastLocationManager;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.protocal.BeaconProtocol;
import com.meituan.android.common.locate.provider.FingerprintAgeController;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.provider.ProviderErrorReporter;
import com.meituan.android.common.locate.provider.SignalProvider;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.repo.request.GearsRequest;
import com.meituan.android.common.locate.util.LocateTask;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.WifiUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class GearsLocateTask extends LocateTask {
    /**
     * Shared with the locator; its requestFlag is cleared here whenever a result arrives.
     */
    public final LocatorState state;
    /**
     * The signals from the latest run; addRequestParams reads them, so it must run after
     * collection has finished.
     */
    public GearsLocator.LocationCallback resultData;
    /**
     * Cleared at the start of each run, then filled during wifi collection.
     */
    public ConcurrentHashMap<String, String> requestParams = new ConcurrentHashMap<>();

    @Override
    public void onResult(Object object) {
        MtLocation mtLocation = (MtLocation) object;
        FastLocationManager manager = FastLocationManager.getInstance();
        // A null result or a missing handler posts no candidate point; the flag below is cleared
        // either way.
        if (manager.handler != null && mtLocation != null) {
            manager.handler.post(new CandidatePointTask(manager, mtLocation));
        }
        if (this.state.requestFlag.get()) {
            this.state.requestFlag.set(false);
        }
    }

    @Override
    public Object runInBackground() {
        this.requestParams.clear();
        // Taken before collection and passed to the request, so it marks when the run began, not
        // when the request was sent.
        String requestTime = String.valueOf(System.currentTimeMillis());
        String.valueOf(System.currentTimeMillis());
        LocatorState locatorState = this.state;
        ConcurrentHashMap<String, String> params = this.requestParams;
        GearsLocator.LocationCallback locationCallback = new GearsLocator.LocationCallback();
        try {
            // Each step has its own try, so one failure leaves only that field unset while the
            // other steps and the cache lookup still run.
            locationCallback.wifiList = LocateProvider.getInstance(locatorState.context).collectWifiList(params);
        } catch (Throwable t) {
            LocateLogger.log(" GearsLocatorV3:: Throwable t = " + t.getMessage(), 3);
            LogUtils.logError(t);
        }
        try {
            // Blocks until the pending wifi scan finishes before the connected wifi is read.
            LocateProvider.getInstance(locatorState.context).scanFuture.get();
        } catch (Throwable t) {
            LogUtils.logError(t);
        }
        try {
            locationCallback.connectedWifi = LocateProvider.getInstance(locatorState.context).getConnectedWifi();
        } catch (Throwable t) {
            LogUtils.logError(t);
        }
        // Cell data is gathered only when the config enables it; otherwise the callback carries
        // wifi data only.
        if (FastLocationConfig.getInstance(locatorState.context).cellEnabled) {
            try {
                WifiUtil.refresh(locatorState.context);
            } catch (Throwable t) {
                LogUtils.logError(t);
            }
            try {
                locationCallback.cellList = (ArrayList) SignalProvider.getInstance(locatorState.context).getCellInfoList();
            } catch (Throwable t) {
                LogUtils.logError(t);
            }
            try {
                locationCallback.mainCell = SignalProvider.getInstance(locatorState.context).getMainCell();
            } catch (Throwable t) {
                LogUtils.logError(t);
            }
            try {
                // Waits for the pending cell query before the fingerprint is taken below.
                SignalProvider.getInstance(locatorState.context).cellFuture.get();
            } catch (Throwable t) {
                LogUtils.logError(t);
            }
        }
        this.resultData = locationCallback;
        FingerprintAgeController.getInstance().update(this.resultData.getFingerprint());
        String.valueOf(System.currentTimeMillis());
        GearsCache gearsCache = this.state.cache;
        GearsLocator.LocationCallback currentData = this.resultData;
        GearsCache.CacheConfig cacheConfig = this.state.cacheKey;
        MtLocation location;
        // The lookup holds the cache's own lock so it does not interleave with other users of the
        // cache.
        synchronized (gearsCache.lock) {
            location = gearsCache.getEnableCachedLocation(currentData, cacheConfig);
        }
        // A cached location with valid coordinates is returned directly, and no request is made.
        if (!LocationUtils.isValidLatLon(location)) {
            String.valueOf(System.currentTimeMillis());
            String failReason;
            // Each failure path sets failReason and leaves the block to the shared logging below.
            request:
            {
                if (!LocationUtils.isNetworkConnected(this.state.context)) {
                    failReason = " FastGearsLocatorV3::network is not connected";
                } else {
                    JSONObject requestJson = new JSONObject();
                    try {
                        addRequestParams(requestJson);
                    } catch (Throwable t) {
                        LogUtils.logErrorFor(GearsLocateTask.class, t);
                        LocationUtils.logFailure("get parameters exception: " + t.getMessage());
                        failReason = " isAutoLocate but have no track points throwable e=" + t.getMessage();
                        break request;
                    }
                    // A request goes out only if the JSON gained wifi or cell towers, and its
                    // result is returned as it is.
                    if (requestJson.has("wifi_towers") || requestJson.has("cell_towers")) {
                        ExceptionReportUtils.setLogLevel(3);
                        LocatorState requestState = this.state;
                        return new RequestSender(requestState.context, requestState.responseParser, requestState.defaultLocation)
                                .request(requestJson, requestState.paramsMap, requestTime);
                    }
                    LogUtils.log("error: no hasRadioInfo or hasWifiInfo,so no request");
                    LocationUtils.logFailure("no radioInfo and wifiInfo");
                    LocationUtils.logRequest(requestJson);
                    failReason = " no radioInfo and wifiInfo ";
                }
            }
            LocateLogger.log(failReason, 3);
            // An invalid cached location is dropped, so every failure path returns null.
            location = null;
        }
        return location;
    }

    /**
     * Fills requestJson between GearsRequest.beforeBuild and afterBuild. It adds wifi info, then
     * cell info if enabled, then the beacon extras. It needs resultData from runInBackground. A
     * wifi failure is reported and skipped, so cell data can still be added.
     */
    public void addRequestParams(JSONObject requestJson) {
        GearsRequest.beforeBuild(requestJson);
        LocateProvider wifiProvider = LocateProvider.getInstance(this.state.context);
        GearsLocator.LocationCallback currentData = this.resultData;
        GearsCache.CacheConfig cacheConfig = this.state.cacheKey;
        try {
            wifiProvider.addWifiInfoForLocate(requestJson, currentData.getFingerprint(), currentData, cacheConfig);
        } catch (Exception e) {
            ProviderErrorReporter.report("addWifiInfoForLocate exception", Log.getStackTraceString(e));
        }
        if (FastLocationConfig.getInstance(this.state.context).cellEnabled) {
            SignalProvider.getInstance(this.state.context).addCellInfoForLocate(requestJson, this.resultData);
        }
        try {
            BeaconProtocol beaconProtocol = new BeaconProtocol();
            beaconProtocol.includeWifi = true;
            beaconProtocol.includeCell = true;
            // A failure while building the extras leaves them out without stopping the request.
            requestJson.put("extras", beaconProtocol.toJson());
        } catch (Exception e) {
        }
        GearsRequest.afterBuild(requestJson);
    }

    public GearsLocateTask(LocatorState locatorState) {
        this.state = locatorState;
    }
}
