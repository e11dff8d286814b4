/** Stand-in for the maker's location SDK: the location manager a business asks for fixes. */
package com.sankuai.meituan.location.core.interfaces;

import android.content.Context;
import android.os.Looper;

import com.sankuai.meituan.location.api.LocationConstants;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;

import java.util.Map;

public interface IMTLocationManager {
    void init(Context context);

    void removeMTLocationUpdates(MTLocationListener listener);

    void requestSingleMTLocationUpdate(MTLocationRequest request, MTLocationListener listener, Looper looper);

    void requestMTLocationUpdates(MTLocationRequest request, MTLocationListener listener, Looper looper);

    MTLocation getLastMTorSystemLocation(String privacyToken);

    MTLocation getMTLocation(String privacyToken);

    String locationFingerprint(String privacyToken, boolean needCache);

    String locationFingerprint(String privacyToken, boolean needCache, Map<String, String> inputResult);

    long distance(double lat1, double lng1, double lat2, double lng2);

    void setLanguage(String language);

    void setUUID(LocationConstants.CHANNEL channel, String uuid);

    void setUserID(LocationConstants.CHANNEL channel, String userID);
}
