/*
 * Loads the stored location into the cache's in-memory field, then reports the current location to
 * the callback with a flag saying whether a fresh fix is needed.
 */
package com.meituan.android.privacy.locate;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;

/*
 * 获取location缓存位置
 */
public final class LocationFetchTask implements Runnable {

    public final Context context;
    public final long requestTime;
    public final LocationCache.LocationCallback callback;
    public final LocationCache cache;

    public LocationFetchTask(LocationCache cache, Context context, long requestTime, LocationCache.LocationCallback callback) {
        this.cache = cache;
        this.context = context;
        this.requestTime = requestTime;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            cache.initStorage(context.getApplicationContext());
            // A failed or null read keeps the previous in-memory location rather than clearing it.
            MtLocation location = cache.readLocation(cache.adapter);
            if (location != null) {
                cache.cachedLocation = location;
            }
        } catch (Exception ignored) {
        }
        boolean result = false;
        MtLocation cacheLocation = cache.cachedLocation;
        // True when no location is known or isExpired judges its time stale against requestTime.
        if (cacheLocation == null || cache.isExpired(cacheLocation.getTime(), requestTime)) {
            result = true;
        }
        // Called on every run, even after a storage failure; the location may be null.
        callback.onResult(cacheLocation, result);
    }

}
