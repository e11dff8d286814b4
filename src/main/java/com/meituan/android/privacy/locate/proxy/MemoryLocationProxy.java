/*
 * Memory-first location proxy. getLocation answers at once from the cache entry for the API when
 * that entry is fresh; otherwise it hands the read to a LocationReadTask thread that also consults
 * disk. The first miss in the main process returns an empty history result without reading.
 * saveLocation keeps the last saved object and starts at most one write thread every 3 seconds.
 * isExpired adds a random extension to 15-minute ages so that expiry times vary.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.CacheConfig;
import com.meituan.android.common.locate.cache.LocationCacheHelper;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.privacy.locate.LocationCache;
import com.meituan.android.privacy.locate.LocationRequester;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Objects;
import java.util.Random;

public final class MemoryLocationProxy implements LocationProxy {
    public static volatile MemoryLocationProxy instance;

    /**
     * Time the last write thread was started; it is 0 at start, so the first valid save always
     * writes.
     */
    public long lastWriteTime;
    public MtLocation lastLocation;
    /**
     * Cleared by the first empty read in the main process or by any accepted save; the immediate
     * empty answer happens only while it is true.
     */
    public boolean firstRead = true;

    //过期时长的随机偏移量，范围 [0, 5分钟)
    public long randomNum = new Random().nextInt(5*60*1000);

    private MemoryLocationProxy() {
    }

    @NonNull
    public static MemoryLocationProxy getInstance() {
        if (instance == null) {
            synchronized (MemoryLocationProxy.class) {
                if (instance == null) {
                    instance = new MemoryLocationProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public void getLocation(String apiName, Context context, long maxAgeMillis, @NonNull LocationCache.LocationCallback callback) {
        Objects.requireNonNull(LocationCacheHelper.getInstance());
        MtLocation location = CacheConfig.getInstance().getCachedLocation(apiName);
        if (location != null) {
            //根据写入时间判定是否过期
            if (isExpired(location.getTime(), maxAgeMillis)) {
                // Stale entries are refreshed off the calling thread, and the callback is then
                // invoked from that worker thread.
                Jarvis.newThread("privacy-location-read-locate", new LocationReadTask(this, context, maxAgeMillis, callback)).start();
            } else {
                ((LocationRequester.CacheCallback) callback).onCacheResult(location, false);
            }
        } else if (ProcessUtils.isMainProcess(context) && firstRead) {
            firstRead = false;
            ((LocationRequester.CacheCallback) callback).onCacheResult(null, true);
        } else {
            Jarvis.newThread("privacy-location-read-locate", new LocationReadTask(this, context, maxAgeMillis, callback)).start();
        }
    }

    @Override
    public void saveLocation(Context context, MtLocation location) {
        if (!LocationUtils.isValidLatLon(location)) {
            return;
        }
        // Only the very same object reference is skipped; an equal but distinct object is
        // processed.
        if (lastLocation == location) {
            return;
        }
        lastLocation = location;
        firstRead = false;
        // Example: a write starts at 0 ms; a save at 2000 ms only updates lastLocation; a save at
        // 3000 ms starts another write.
        if (System.currentTimeMillis() - lastWriteTime >= 3000) {
            lastWriteTime = System.currentTimeMillis();
            Jarvis.newThread("privacy-location-write-locate", new LocationWriteTask(location)).start();
        }
    }

    public boolean isExpired(long time, long maxAge) {
        boolean changeRandom = false;
        // Example: maxAge 900000 with randomNum 120000 gives 1020000 ms, so an entry 1030000 ms
        // old is expired and draws a new offset, while one 950000 ms old is not. Any other age is
        // used unchanged.
        if (maxAge == 15 * 60 * 1000) {
            maxAge = maxAge + randomNum;
            changeRandom = true;
        }
        long dt = System.currentTimeMillis() - time;
        // A negative age, meaning a time later than now, also counts as expired.
        boolean result = dt > maxAge || dt < 0;
        if (changeRandom && result) {
            //每15分钟第一次超期的时候，才变random
            randomNum = new Random().nextInt(5*60*1000);
        }
        return result;
    }
}
