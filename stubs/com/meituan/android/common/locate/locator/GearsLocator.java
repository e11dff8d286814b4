package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.locate.Locator;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.provider.CellProvider;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.wifi.WifiScanList;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's network (server) locator: its server can't be reached, so a request ends with no result; it keeps the locating flag and the listener. */
public final class GearsLocator implements Locator {
    public final Context context;
    volatile LocationListener2 listener;
    volatile boolean locating;

    public GearsLocator(Context context) {
        this.context = context;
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
        public WifiScanList wifiScanList = new WifiScanList(null);
        public WifiInfo connectWifi;
        public List<MTCellInfo> cells = new ArrayList<>();
        public String[] cellKeys;

        public WifiScanList getWifiScanList() {
            return wifiScanList;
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
}
