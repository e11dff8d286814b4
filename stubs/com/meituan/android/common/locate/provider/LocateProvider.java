package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.wifi.WifiScanList;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the maker's locate SDK wifi provider: reads the device's wifi scan results and connection through
 * the privacy wifi manager and keeps the last scan, strongest first.
 */
public final class LocateProvider {
    private static volatile LocateProvider instance;

    /** Whether this provider's own scan-result receiver is registered (another scanner then leaves results to it). */
    public final AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /** When scan results were last received (elapsedRealtime). */
    public volatile long receiveResultTime;
    /** Whether the last read of the connection found one. */
    public volatile boolean connectedInfoAvailable;
    private final MtWifiManager wifiManager;
    private final WifiScanList cachedScanList = new WifiScanList(null);

    private LocateProvider(Context context) {
        wifiManager = context == null ? null : Privacy.createWifiManager(context, "pt-locate-wifi");
    }

    public static LocateProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (LocateProvider.class) {
                if (instance == null) instance = new LocateProvider(context);
            }
        }
        return instance;
    }

    /** Reads the current scan results into the kept scan. */
    public void refreshScanResults(String sceneToken) {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        List<ScanResult> sorted = results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
        Collections.sort(sorted, new ScanResultLevelComparator());
        synchronized (cachedScanList) {
            cachedScanList.setResults(sorted);
        }
    }

    /** A fresh read of the scan results. */
    public WifiScanList getScanResults(String sceneToken) {
        refreshScanResults(sceneToken);
        return getCachedScanList();
    }

    /** A copy of the kept scan. */
    public WifiScanList getCachedScanList() {
        synchronized (cachedScanList) {
            return new WifiScanList(cachedScanList.results);
        }
    }

    public WifiScanList getWifiScanList() {
        return getCachedScanList();
    }

    public String getMacAddress() {
        return wifiManager == null ? null : wifiManager.getMacAddress();
    }

    public WifiInfo getConnectionInfo() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        connectedInfoAvailable = info != null;
        return info;
    }

    /** Most age (s) of a scanned access point that a cache match still uses. */
    public long wifiMaxAge = 1800L;

    /**
     * Whether two wifi lists were seen at the same place: of the strongest maxWifiCount on each
     * side, at least minWifiCount access points are shared and they make up at least
     * accuracyLimit of the shorter list.
     */
    public boolean isSimilar(List<LocationCacheEntry.WifiEntry> cached, List<LocationCacheEntry.WifiEntry> current,
                             GearsCache.CacheConfig config, String wifiType) {
        if (cached == null || current == null || cached.isEmpty() || current.isEmpty()) return false;
        int limit = config.maxWifiCount > 0 ? config.maxWifiCount : Integer.MAX_VALUE;
        java.util.HashSet<String> seen = new java.util.HashSet<>();
        for (int i = 0; i < cached.size() && i < limit; i++) seen.add(cached.get(i).bssid);
        int shared = 0;
        int compared = Math.min(current.size(), limit);
        for (int i = 0; i < compared; i++) {
            if (current.get(i).bssid != null && seen.contains(current.get(i).bssid)) shared++;
        }
        int shorter = Math.min(seen.size(), compared);
        return shared >= config.minWifiCount && shared >= config.accuracyLimit * shorter;
    }

    /** "wifiScanAge": ms since the kept scan was received (-1 before any). */
    public void addLocateInfo(org.json.JSONObject body) {
        try {
            body.put("wifiScanAge", receiveResultTime == 0 ? -1 : android.os.SystemClock.elapsedRealtime() - receiveResultTime);
        } catch (org.json.JSONException ignored) {
            // values are plain
        }
    }
}
