package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.util.WifiUtil;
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
    public final MtWifiManager wifiManager;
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

    /** Done when the last wifi read finished (reads run on the caller's thread). */
    public volatile java.util.concurrent.Future<?> scanFuture = done();

    private static java.util.concurrent.Future<?> done() {
        java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>(() -> { }, null);
        task.run();
        return task;
    }

    /** A fresh read of the scan results; its size goes into the request parameters. */
    public WifiScanList collectWifiList(java.util.concurrent.ConcurrentHashMap<String, String> params) {
        WifiScanList list = getScanResults("collect");
        scanFuture = done();
        if (params != null) params.put("wifiCount", String.valueOf(list.size()));
        return list;
    }

    public WifiInfo getConnectedWifi() {
        return getConnectionInfo();
    }

    /**
     * "wifi_towers": the connected wifi first, then up to maxWifiCount scanned access points no
     * older than maxAge (s), each with bssid, ssid, rssi and freq.
     */
    public void addWifiInfoForLocate(org.json.JSONObject body, WifiScanList fingerprint, GearsLocator.LocationCallback callback,
                                     GearsCache.CacheConfig config) throws org.json.JSONException {
        org.json.JSONArray towers = new org.json.JSONArray();
        WifiInfo connected = callback.connectedWifi;
        String connectedBssid = connected == null ? null : connected.getBSSID();
        if (WifiUtil.isValidBssid(connectedBssid)) {
            towers.put(new org.json.JSONObject().put("bssid", connectedBssid).put("ssid", WifiUtil.getSsid(connected))
                    .put("rssi", connected.getRssi()).put("connected", true));
        }
        int limit = config.maxWifiCount > 0 ? config.maxWifiCount : Integer.MAX_VALUE;
        if (fingerprint != null) {
            for (Object o : fingerprint.results) {
                ScanResult result = (ScanResult) o;
                if (towers.length() >= limit) break;
                if (!WifiUtil.isValidBssid(result.BSSID) || result.BSSID.equals(connectedBssid)) continue;
                if (FingerprintAgeController.getInstance().getAge(result, fingerprint.cache) > config.maxAge) continue;
                towers.put(new org.json.JSONObject().put("bssid", result.BSSID).put("ssid", result.SSID)
                        .put("rssi", result.level).put("freq", result.frequency));
            }
        }
        if (towers.length() > 0) body.put("wifi_towers", towers);
    }

    /** Scan bookkeeping kept by the scan-result handler: times since boot (ms), wall-clock time of the last update. */
    public volatile boolean wifiStateChanged;
    public volatile long lastScanStartTime;
    public volatile long startScanTime;
    public volatile long wifiAgeTime;
    public final java.util.concurrent.atomic.AtomicLong lastUpdateTime = new java.util.concurrent.atomic.AtomicLong();
    public final UpdateStrategy updateStrategy = new UpdateStrategy();

    /** Whether fresh scan results are passed on to the network locator. */
    public static final class UpdateStrategy {
        public boolean notifyEnabled = true;
    }
}
