/**
 * Stand-in for the maker's privacy SDK: a WifiManager wrapper that answers null/false/unknown
 * where the system refuses the read.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class MtWifiManager {
    private final WifiManager manager;
    public final String token;

    public MtWifiManager(Context context, String token) {
        this.manager = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.token = token;
    }

    public WifiInfo getConnectionInfo() {
        try {
            return manager == null ? null : manager.getConnectionInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public List<ScanResult> getScanResults() {
        try {
            return manager == null ? null : manager.getScanResults();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getWifiState() {
        try {
            return manager == null ? WifiManager.WIFI_STATE_UNKNOWN : manager.getWifiState();
        } catch (RuntimeException e) {
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
    }

    @SuppressWarnings("deprecation")
    public boolean startScan() {
        try {
            return manager != null && manager.startScan();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The MAC address of the Wi-Fi connection, or null. */
    public String getMacAddress() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
