/*
 * Persists a location fix as JSON under a fixed key in the cache's storage, unless reflection
 * reads a nonzero scene from the fix, in which case nothing is written. Runs as a Runnable and
 * initializes the cache storage before writing.
 */
package com.meituan.android.privacy.locate;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.common.locate.MtLocation;

import java.lang.reflect.Field;

/*
 * 存储定位结果
 */
public final class LocationCacheSaver implements Runnable {

    public final Context context;
    public final MtLocation location;
    public final LocationCache cache;

    public LocationCacheSaver(LocationCache cache, MtLocation location, Context context) {
        this.cache = cache;
        this.location = location;
        this.context = context;
    }

    @Override
    public void run() {
        // filter scene which is not store
        if (location != null) {
            // Stays 0 when the field is missing or inaccessible, so such fixes are still stored.
            int scene = 0;
            try {
                Field locationSceneField = MtLocation.class.getDeclaredField("mLocationScene");
                locationSceneField.setAccessible(true);
                scene = locationSceneField.getInt(location);
                locationSceneField.setAccessible(false);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            } finally {
                // not store the downgraded scene
                if (scene != 0) {
                    // The return inside finally ends run for any nonzero scene, such as 2, before
                    // the storage is touched.
                    LocateLogger.log("extraordinary scene location no storage,scene is " + scene);
                    return;
                }
            }
        }
        // store
        cache.initStorage(context.getApplicationContext());
        try {
            // A null location also reaches this point; any throwable from conversion or writing is
            // swallowed.
            String gson = new Gson().toJson(LocationEntity.toEntity(location));
            cache.adapter.setString("privacy_location_cache_v2_gson", gson);
        } catch (Throwable ignored) {
        }


    }
}
