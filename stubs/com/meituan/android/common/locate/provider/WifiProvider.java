/** Stand-in for the maker's locate SDK wifi provider: adds the collected wifi scan and the connected wifi to a request. */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.util.WifiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiProvider {
    private static final WifiProvider INSTANCE = new WifiProvider();

    public static WifiProvider getInstance(Context context) {
        return INSTANCE;
    }

    /** "wifis": the scanned access points (bssid, ssid, rssi, freq); "connectWifi": the connected one's bssid. */
    public void addWifiInfo(JSONObject body, GearsLocator.CollectInfo collectInfo) {
        JSONArray array = new JSONArray();
        try {
            for (Object o : collectInfo.wifiScanList.results) {
                ScanResult result = (ScanResult) o;
                if (!WifiUtil.isValidBssid(result.BSSID)) continue;
                array.put(new JSONObject().put("bssid", result.BSSID).put("ssid", result.SSID)
                        .put("rssi", result.level).put("freq", result.frequency));
            }
            body.put("wifis", array);
            if (collectInfo.connectWifi != null && WifiUtil.isValidBssid(collectInfo.connectWifi.getBSSID())) {
                body.put("connectWifi", collectInfo.connectWifi.getBSSID());
            }
        } catch (JSONException ignored) {
            // values are plain
        }
    }
}
