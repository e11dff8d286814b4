package com.meituan.android.common.locate.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.meituan.android.privacy.interfaces.MtWifiManager;

/** Stand-in for the maker's locate SDK wifi helper: turns a BSSID (aa:bb:cc:dd:ee:ff) into a 48-bit number; whether wifi is on. */
public final class WifiUtil {
    private WifiUtil() {
    }

    /** 0 for a null or malformed address. */
    public static long macToLong(String mac) {
        if (mac == null) return 0L;
        String hex = mac.replace(":", "").replace("-", "");
        if (hex.length() != 12) return 0L;
        try {
            return Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean isWifiEnabled(Context context) {
        if (context == null) return false;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /** The current connection through the privacy wifi manager; null without one. */
    public static WifiInfo getConnectionInfo(MtWifiManager wifiManager, Context context) {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** A real access point address: six hex pairs, not all zero and not the hidden-MAC placeholder. */
    public static boolean isValidBssid(String bssid) {
        return bssid != null && bssid.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")
                && !"00:00:00:00:00:00".equals(bssid) && !"02:00:00:00:00:00".equals(bssid);
    }

    /** The network name without the quotes WifiInfo puts around it; "" when unknown. */
    public static String getSsid(WifiInfo info) {
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) return "";
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** Reads the device's wifi scan results anew into the kept scan. */
    public static void refresh(Context context) {
        com.meituan.android.common.locate.provider.LocateProvider.getInstance(context).refreshScanResults("refresh");
    }
}
