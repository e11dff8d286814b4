/*
 * Holds the objects one gears locate run shares: the app context, the cache with limits, the
 * response parser, the request params map, a default location and the requestFlag. The default
 * location carries the extras step 1 and type 1. If setting them fails, the location is kept
 * without extras. The cache limits are read once at construction, so later config changes do not
 * reach an existing instance.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.repo.response.GeoResponseParser;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocatorState {
    public final MtLocation defaultLocation;
    public HashMap paramsMap;
    public final GearsCache cache;
    public Context context;
    public final GeoResponseParser responseParser;
    /**
     * Cleared by GearsLocateTask.onResult when a result arrives.
     */
    public volatile AtomicBoolean requestFlag = new AtomicBoolean(false);
    public final GearsCache.CacheConfig cacheKey;

    public LocatorState(Context appContext) {
        MtLocation mtLocation = new MtLocation("");
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("step", 1);
            bundle.putInt("type", 1);
            mtLocation.setExtras(bundle);
        } catch (Throwable t) {
            LogUtils.logErrorFor(LocatorState.class, t);
        }
        LocateLogger.log(" GearsLocatorV3::getDefaultLocation ", 3);
        this.defaultLocation = mtLocation;
        this.paramsMap = new HashMap();
        this.cache = GearsCache.getInstance(appContext);
        this.context = appContext;
        this.responseParser = new GeoResponseParser();
        // Reads the time, wifi, cell and size limits and the cache switch from the config, in that
        // order.
        this.cacheKey = new GearsCache.CacheConfig(FastLocationConfig.getInstance(appContext).cacheTimeLimit,
                FastLocationConfig.getInstance(appContext).cacheWifiLimit, FastLocationConfig.getInstance(appContext).cacheCellLimit,
                FastLocationConfig.getInstance(appContext).cacheSizeLimit, FastLocationConfig.getInstance(appContext).cacheSwitch);
    }
}
