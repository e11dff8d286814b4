/** Stand-in for the privacy SDK's disk location cache: keeps the last fix as JSON in a storage channel and serves reads and writes off the caller's thread. */
package com.meituan.android.privacy.locate;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.proxy.LocationProxy;
import com.sankuai.android.jarvis.Jarvis;

public final class LocationCache implements LocationProxy {
    /** Gets the cached fix and whether it is missing or older than the asked maximum age. */
    public interface LocationCallback {
        void onResult(MtLocation location, boolean isHistory);
    }

    private static volatile LocationCache instance;
    public volatile CIPStorageCenter adapter;
    public volatile MtLocation cachedLocation;

    private LocationCache() {
    }

    public static LocationCache getInstance() {
        if (instance == null) {
            synchronized (LocationCache.class) {
                if (instance == null) {
                    instance = new LocationCache();
                }
            }
        }
        return instance;
    }

    public synchronized void initStorage(Context context) {
        if (adapter == null) {
            adapter = CIPStorageCenter.instance(context, "privacy_location_cache");
        }
    }

    public MtLocation readLocation(CIPStorageCenter storage) {
        String json = storage.getString("privacy_location_cache_v2_gson", null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        LocationEntity entity = new Gson().fromJson(json, LocationEntity.class);
        return entity == null ? null : entity.toLocation();
    }

    public boolean isExpired(long time, long maxAge) {
        long dt = System.currentTimeMillis() - time;
        return dt > maxAge || dt < 0;
    }

    @Override
    public void getLocation(String apiName, Context context, long maxAge, LocationCallback callback) {
        Jarvis.newThread("privacy-location-read", new LocationFetchTask(this, context, maxAge, callback)).start();
    }

    @Override
    public void saveLocation(Context context, MtLocation location) {
        Jarvis.newThread("privacy-location-write", new LocationCacheSaver(this, location, context)).start();
    }
}
