/*
 * Coordinates fast location with an MtLocationLoader so one result reaches the loader. The
 * constructor decides whether fast location applies: it is on when the strategy forces it, when
 * config mode 1 lists the token in its whitelist, or in mode 2. If geo is also enabled, it starts
 * a FastLocationManager request. onLocationChanged and FastTimeoutTask feed results into
 * dispatchLocation, which may reverse-geocode, and deliverLocation passes only the first one to
 * notifyLocation. extraInfo gathers diagnostic fields that LocationReportTask later reports.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.FastLocationManager;
import com.meituan.android.common.locate.geo.GeoRequester;
import com.meituan.android.common.locate.loader.strategy.InstantStrategy;
import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.POI;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.reporter.FastLocationConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速定位 & Loader 的协调类
 */
public final class LocationResultHandler implements FastLocationManager.LocationListener2 {


    public final String bizName;
    public final String privacyToken;//定位隐私token
    public final NamedLoader strategy;
    public final MtLocationLoader loaderRef;
    /**
     * Written by fast-location callbacks, FastTimeoutTask, this class and LocationReportTask, and
     * reported by LocationReportTask.
     */
    public final HashMap extraInfo = new HashMap();
    /**
     * One-shot guard: once deliverLocation sets it, every later result is dropped. It is volatile
     * so the value is seen across threads.
     */
    public volatile boolean finished;
    public final boolean isFastLocation;
    public final boolean isGeoEnabled;
    public final boolean isForceGeo;
    public final Handler dispatchHandler;
    public final Handler workerHandler;
    public final Context context;
    public long startTime;
    public static boolean isHotStart;

    /**
     * Requires loaderRef.strategy to be a non-null LocationConfig, because it is cast without a
     * check.
     */
    public LocationResultHandler(Context c, MtLocationLoader loaderRef, Handler handler, Handler workerHandler) {
        this.context = c;
        this.loaderRef = loaderRef;
        this.strategy = loaderRef.strategy;

        bizName = ((LocationConfig) strategy).bizName;
        privacyToken = ((LocationConfig) strategy).getPrivacyToken();

        ((LocationConfig) strategy).getTimeout();

        this.dispatchHandler = handler;
        this.workerHandler = workerHandler;
        this.isForceGeo = ((LocationConfig) strategy).forceGeo;

        if (((LocationConfig) strategy).forceFastLocation) {
            isFastLocation = ((LocationConfig) strategy).forceFastLocation;
            LocateLogger.log("强制开启快速定位", 3);
        } else {
            FastLocationConfig config = FastLocationConfig.getInstance(c);
            // When the privacy token is empty, the biz name is matched against the whitelist
            // instead.
            String tempTok = privacyToken;
            if (TextUtils.isEmpty(tempTok)) {
                tempTok = bizName;
            }

            boolean isInWhiteList = false;
            if (config.locationMode == 1) {
                if (!TextUtils.isEmpty(config.whiteList)) {
                    // Commas on both sides give exact entry matches. With whiteList "a,bc", token
                    // "bc" matches ",bc," but token "b" does not.
                    isInWhiteList = ("," + config.whiteList + ",").contains("," + tempTok + ",");
                }
            } else if (config.locationMode == 2) {
                isInWhiteList = true;
            } else {
                isInWhiteList = false;
            }

            isFastLocation = isInWhiteList;
        }
        isGeoEnabled = FastLocationConfig.getInstance(c).geoEnabled;
        // start fast location when it is enabled for this loader and by config
        if (isFastLocation && isGeoEnabled) {
            FastLocationManager.getInstance().requestLocation();
        }
    }

    public final void dispatchLocation(MtLocation location) {
        if (location.getMtAddress() != null) {
            this.extraInfo.put("is_no_need_geo", String.valueOf(true));
        } else {
            Bundle bundle = location.getExtras();
            // An empty bundle is attached so the geo request has extras to write into.
            if (null == bundle) {
                location.setExtras(new Bundle());
                bundle = location.getExtras();
            }
            this.extraInfo.put("isForceGeo", String.valueOf(this.isForceGeo));
            // Reverse geocoding runs only when forced or when geo reporting is enabled; a location
            // that already has an address skips it.
            if (this.isForceGeo || FastLocationConfig.getInstance(context).geoReportEnabled) {
                long fastGeoStartTime = SystemClock.elapsedRealtime();
                int fastGeoErrorType = GeoRequester.getInstance().checkAndGetReGeoLocation(location, bundle, context, false);
                long fastGeoEndTime = SystemClock.elapsedRealtime();
                // Geo duration is in elapsed milliseconds, from just before to just after the
                // request.
                this.extraInfo.put("geo_time_consuming", String.valueOf(fastGeoEndTime - fastGeoStartTime));
                this.extraInfo.put("geo_error_type", String.valueOf(fastGeoErrorType));
            }
        }
        this.deliverLocation(location);
    }

    /**
     * Any JSONException is swallowed, so the string holds whatever fields were added before it.
     * Only the first POI and the first AOI are included.
     */
    public final String buildLocationJson(MtLocation location, long requestTime, long loadingTime) {
        JSONObject locJsonObject = new JSONObject();
        try {
            locJsonObject.put("latitude", location.getLatitude());
            locJsonObject.put("longitude", location.getLongitude());
            locJsonObject.put("acc", location.getAccuracy());
            locJsonObject.put("provider", location.getProvider());
            if (location.getExtras() != null) {
                locJsonObject.put("from", location.getFrom());
            }
            locJsonObject.put("get_time", location.getTime());
            locJsonObject.put("outTime", requestTime);
            locJsonObject.put("start_ts", loadingTime);
            MTAddress address = location.getMtAddress();
            if (address != null) {
                locJsonObject.put("getDetail", address.detail);
            }
            List<POI> poiList = location.getPoiList();
            if (poiList != null && !poiList.isEmpty()) {
                POI poi = poiList.get(0);
                if (poi != null) {
                    locJsonObject.put("poiId", String.valueOf(poi.id));
                    locJsonObject.put("weight", String.valueOf(poi.weight));
                    locJsonObject.put("buildingId", poi.buildingId);
                    locJsonObject.put("aoiId", poi.aoiId);
                }
            }
            List<AOI> aoiList = location.getAoiList();
            if (aoiList != null && !aoiList.isEmpty()) {
                AOI aoi = aoiList.get(0);
                if (aoi != null)
                    locJsonObject.put("rgcAoiId", String.valueOf(aoi.id));
            }
        } catch (JSONException e) {
        }
        return locJsonObject.toString();
    }

    /**
     * 分发定位
     *
     * @param loc
     */
    public final void deliverLocation(MtLocation loc) {
        if (this.finished) {
            return;
        }
        this.finished = true;
        // Scene 1 marks the result as fast, so LocationReportTask stores it under "fastLocation".
        loc.setLocationScene(1);
        // finished is already set, so later results are dropped even when reporting is disabled
        // and nothing reaches the loader.
        if (FastLocationConfig.getInstance(context).reportEnabled) {
            loaderRef.notifyLocation(loc, !(strategy instanceof InstantStrategy));
        }
    }

    /**
     * 快速定位成功回调
     *
     * @param location
     */
    @Override
    public final void onLocationChanged(MtLocation location, Map<String, String> map) {
        // A null location is ignored and the listener stays registered.
        if (null == location) {
            return;
        }
        extraInfo.putAll(map);
        // convert the location on the dispatch thread

        final MtLocation loc = location;
        postTask(new Runnable() {
            @Override
            public final void run() {
                // finished is rechecked on the dispatch thread because FastTimeoutTask may have
                // delivered a result since the post.
                if (finished) {
                    return;
                }
                extraInfo.remove("error");
                extraInfo.remove("isLoader");
                MtLocation newLoc;
                try {
                    // A copy is dispatched; if copying throws, an error code is recorded and
                    // nothing is delivered.
                    newLoc = new MtLocation(loc);
                } catch (Exception e) {
                    extraInfo.put("error", "3");
                    return;
                }
                dispatchLocation(newLoc);
            }
        }, 0);
        // The listener is removed right after posting, so further updates from the manager are not
        // taken.
        FastLocationManager.getInstance().removeListener(this);
    }

    /**
     * Posts the task on the dispatch handler, falling back to the worker handler.
     *
     * @param runnable
     * @param delay
     */
    public final void postTask(Runnable runnable, long delay) {
        // A delay above zero uses postDelayed; zero or less uses postAtFrontOfQueue. The dispatch
        // handler is tried first. A rejected post falls back to the worker handler, and so do a
        // null dispatch handler or an exception.
        final Handler temp = dispatchHandler;
        if (delay > 0) {
            if (temp != null) {
                try {
                    if (temp.getLooper().getThread().isAlive()) {
                        boolean retVal = temp.postDelayed(runnable, delay);
                        if (!retVal) {
                            workerHandler.postDelayed(runnable, delay);
                        }
                    } else {
                        // If the dispatch thread is not alive, the task is only logged and is not
                        // posted to either handler.
                        LocateLogger.log("mDispatchWorker dead", 1);
                    }
                    return;
                } catch (Exception e) {
                }
            }
            workerHandler.postDelayed(runnable, delay);
        } else {
            if (temp != null) {
                try {
                    if (temp.getLooper().getThread().isAlive()) {
                        boolean retVal = temp.postAtFrontOfQueue(runnable);
                        if (!retVal) {
                            workerHandler.postAtFrontOfQueue(runnable);
                        }
                    } else {
                        LocateLogger.log("mDispatchWorker dead", 1);
                    }
                    return;
                } catch (Exception e) {
                }
            }
            workerHandler.postAtFrontOfQueue(runnable);
        }
    }


}
