/*
 * Runs on a worker thread that MemoryLocationProxy starts when memory alone cannot answer a read.
 * It loads the disk copy and promotes it into CacheConfig.memLocation when
 * LocationCacheUtils.isNewer says so. It then reports the memory location, and whether it is
 * stale, to the callback, which must be a LocationRequester.CacheCallback.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.CacheConfig;
import com.meituan.android.common.locate.cache.LocationCacheHelper;
import com.meituan.android.common.locate.cache.LocationCacheUtils;
import com.meituan.android.privacy.locate.LocationCache;
import com.meituan.android.privacy.locate.LocationRequester;

import java.util.Objects;

public final class LocationReadTask implements Runnable {

    public final MemoryLocationProxy owner;
    public final Context context;
    public final long maxAgeMillis;
    public final LocationCache.LocationCallback callback;

    public LocationReadTask(MemoryLocationProxy proxy, Context context, long maxAgeMillis,
                     LocationCache.LocationCallback callback) {
        this.owner = proxy;
        this.context = context;
        this.maxAgeMillis = maxAgeMillis;
        this.callback = callback;
    }

    @Override
    public void run() {
        LocationCacheHelper helper = LocationCacheHelper.getInstance();
        Objects.requireNonNull(helper);
        CacheConfig config = CacheConfig.getInstance();
        Objects.requireNonNull(config);
        // 从磁盘读取，若更合适则替换内存中的缓存
        MtLocation diskLocation = LocationCacheUtils.getLocation(context);
        // Memory is replaced only when isNewer holds, so an older disk copy leaves the memory
        // entry in place.
        if (LocationCacheUtils.isNewer(diskLocation, config.memLocation)) {
            config.memLocation = diskLocation;
        }
        MtLocation location = config.memLocation;
        boolean isHistory;
        // When there is no location at all, a null location is reported as history.
        if (location == null) {
            isHistory = true;
        } else {
            // Uses the owner's expiry rule, which can also draw a new random offset for 15-minute
            // ages.
            isHistory = owner.isExpired(location.getTime(), maxAgeMillis);
        }

        ((LocationRequester.CacheCallback) callback).onCacheResult(location, isHistory);

    }
}
