package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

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
}
