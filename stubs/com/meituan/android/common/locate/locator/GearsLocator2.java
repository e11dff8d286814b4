/** Stand-in for the request side of the maker's network locator: builds a request's body and hands a location to the locator's listener. */
package com.meituan.android.common.locate.locator;

import com.meituan.android.common.locate.Locator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.provider.SignalProvider;
import com.meituan.android.common.locate.repo.request.GearsRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

public final class GearsLocator2 {
    public final GearsLocator locator;
    public GearsLocator.LocationCallback callback;
    public RequestSender requestSender;
    public String requestId;
    /** What the current request reports to the locate log. */
    public final ConcurrentHashMap<String, String> reportInfo = new ConcurrentHashMap<>();

    public GearsLocator2(GearsLocator locator) {
        this.locator = locator;
    }

    public void notifyLocation(MtLocation location) {
        Locator.LocationListener2 listener = locator.listener;
        if (listener != null) {
            listener.onLocationGot(location);
        }
    }

    /** The request body: base fields, the callback's wifi and cell towers, then signing. */
    public void fillParams(JSONObject params) throws JSONException {
        GearsRequest.beforeBuild(params);
        GearsLocator.LocationCallback current = callback != null ? callback : GearsLocator.createCallback(locator.context);
        LocateProvider.getInstance(locator.context).addWifiInfoForLocate(params, current.getFingerprint(), current,
                new GearsCache.CacheConfig(locator.context));
        SignalProvider.getInstance(locator.context).addCellInfoForLocate(params, current);
        GearsRequest.afterBuild(params);
    }
}
