/** Stand-in for the maker's network (server) locator: its server can't be reached, so a request ends with no result; it keeps the locating flag and the listener. */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.locate.Locator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.cache.LocationCacheHelper;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.provider.CellProvider;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.provider.SignalProvider;
import com.meituan.android.common.locate.repo.response.GeoResponseParser;
import com.meituan.android.common.locate.wifi.WifiScanList;
import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;

import java.util.ArrayList;
import java.util.List;

public final class GearsLocator implements Locator {
    public final Context context;
    volatile LocationListener2 listener;
    volatile boolean locating;

    public static volatile GearsLocator instance;
    /** How long (ms) a wifi update waits for beacons (0: no wait), and how long the last scan took. */
    public long bleWaitTime;
    public long wifiScanCost;
    /** Set once a request after a cache answer was sent. */
    public static volatile boolean postStarted;
    /** How requests go out and how their answers are read. */
    public final NetworkChannel.DefaultConfig requestConfig = new NetworkChannel.DefaultConfig();
    public final NetworkChannel.DefaultOptions requestOptions = new NetworkChannel.DefaultOptions();
    public final GeoResponseParser postConfig = new GeoResponseParser();

    public GearsLocator(Context context) {
        this.context = context;
    }

    public static GearsLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (GearsLocator.class) {
                if (instance == null) instance = new GearsLocator(context);
            }
        }
        return instance;
    }

    /** New wifi was seen: asks again (which, with no server, ends without a location). */
    public void notifyWifiUpdate() {
        forceRequest();
    }

    public static void setLocating(GearsLocator locator, boolean locating) {
        locator.locating = locating;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void setLocationListener(LocationListener2 locationListener) {
        this.listener = locationListener;
    }

    @Override
    public void forceRequest() {
        // no server: the request ends at once without a location
        locating = false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        locating = false;
    }

    @Override
    public void release() {
        stop();
        listener = null;
    }

    /** The signals of one request: the wifi scan, the connected wifi and the cells with their network keys. */
    public static final class LocationCallback {
        public WifiScanList wifiList = new WifiScanList(null);
        public WifiInfo connectedWifi;
        public ArrayList<MTCellInfo> cellList = new ArrayList<>();
        public MTCellInfo mainCell;
        public String[] cellKeys;

        public WifiScanList getWifiScanList() {
            return wifiList;
        }

        /** The wifi fingerprint of the request: its scan, with the scan's time once recorded. */
        public WifiScanList getFingerprint() {
            return wifiList;
        }
    }

    /** The signals a request carries: the kept wifi scan, the connected wifi and the registered cells. */
    public static final class CollectInfo {
        public WifiScanList wifiScanList = new WifiScanList(null);
        public WifiInfo connectWifi;
        public List<MTCellInfo> cells = new ArrayList<>();
    }

    public static CollectInfo getCollectInfo(Context context) {
        CollectInfo info = new CollectInfo();
        LocateProvider provider = LocateProvider.getInstance(context);
        info.wifiScanList = provider.getCachedScanList();
        info.connectWifi = provider.getConnectionInfo();
        info.cells = CellProvider.getInstance(context).getCells();
        return info;
    }

    /** The signals of a request as they are now. */
    public static LocationCallback createCallback(Context context) {
        LocationCallback callback = new LocationCallback();
        LocateProvider provider = LocateProvider.getInstance(context);
        callback.wifiList = provider.getCachedScanList();
        callback.connectedWifi = provider.getConnectedWifi();
        callback.cellList = SignalProvider.getInstance(context).getCellInfoList();
        callback.mainCell = callback.cellList.isEmpty() ? null : callback.cellList.get(0);
        return callback;
    }

    public static boolean hasRadioOrWifiInfo(GearsLocator locator, org.json.JSONObject params) {
        return params != null && (params.has("wifi_towers") || params.has("cell_towers"));
    }

    public static String formatLocation(GearsLocator locator, MtLocation location) {
        return LocationCacheHelper.toJson(location);
    }

    /** Keeps the location with the request's signals in the cache, then hands it to the listener. */
    public static void updateLocation(GearsLocator locator, MtLocation location, LocationCallback callback) {
        LocationCacheEntry entry = new LocationCacheEntry();
        entry.location = location;
        for (Object o : callback.wifiList.results) {
            android.net.wifi.ScanResult result = (android.net.wifi.ScanResult) o;
            entry.wifiList.add(new LocationCacheEntry.WifiEntry(result.SSID, result.BSSID, result.level, result.frequency));
        }
        entry.cells = callback.cellList;
        GearsCache.getInstance(locator.context).storeIfReady(entry);
        LocationListener2 listener = locator.listener;
        if (listener != null) listener.onLocationGot(location);
    }
}
