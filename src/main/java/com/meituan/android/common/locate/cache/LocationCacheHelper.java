/*
 * Singleton that serialises locations to JSON for storage and reporting. Its refreshMemCache loads
 * the stored location and replaces CacheConfig's memLocation only when the loaded one carries a
 * later time.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.privacy.interfaces.PrivacyHelper;

import org.json.JSONObject;

public final class LocationCacheHelper {
    public static volatile LocationCacheHelper instance;
    public PrivacyHelper privacyHelper;

    private LocationCacheHelper() {
    }

    public static LocationCacheHelper getInstance() {
        if (instance == null) {
            synchronized (LocationCacheHelper.class) {
                if (instance == null) {
                    instance = new LocationCacheHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Emits provider, accuracy, time, latitude and longitude. A null location or a JSON error
     * yields "", the same default the LocationCacheUtils readers pass when the key is unset.
     */
    public static String toJson(MtLocation location) {
        String locationStr = "";
        if (location == null) {
            return locationStr;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", location.getProvider());
            object.put("acc", location.getAccuracy());
            object.put("ts", location.getTime());
            object.put("lat", location.getLatitude());
            object.put("lng", location.getLongitude());
            locationStr = object.toString();
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
        return locationStr;
    }

    public void refreshMemCache(Context context) {
        CacheConfig config = CacheConfig.getInstance();
        MtLocation newLocation = LocationCacheUtils.getLocation(context);
        if (LocationCacheUtils.isNewer(newLocation, config.memLocation)) {
            config.memLocation = newLocation;
        }
    }
}
