/*
 * Builds a map of Wi-Fi features for fusion location: the connected network's RSSI, BSSID and
 * SSID, the first scan entry's RSSI and SSID, and the mean RSSI of the first scan entries, at most
 * five. When UserSessionConfig matches API sessions, live connection info and a fresh scan come
 * from LocateProvider. Otherwise only the cached scan list is used, and the connection fields keep
 * their defaults. The map is logged before it is returned.
 */
package com.meituan.android.common.locate.fusionlocation.featues;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.locate.controller.UserSessionConfig;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.wifi.WifiScanList;
import com.ztuni.impl.AppContextProvider;

import java.util.ArrayList;
import java.util.HashMap;

public final class WifiFeature {
    public static HashMap<String, Object> collectWifi() {
        // Main Wi-Fi information
        WifiInfo mainConnectWifiInfo=null;

        // Scan data
        WifiScanList scanList;

        if (UserSessionConfig.getInstance().matchesApiSessions()) {
            // Get current connection information
            mainConnectWifiInfo = LocateProvider.getInstance(AppContextProvider.getContext()).getConnectionInfo();

            // Get real-time scan data
            scanList = LocateProvider.getInstance(AppContextProvider.getContext()).getScanResults(null);
        } else {
            // No connection info is fetched in this branch, so isMainConnect stays false.
            scanList = LocateProvider.getInstance(AppContextProvider.getContext()).getCachedScanList();
        }
        ArrayList<ScanResult> scanDataList=scanList.results;

        // The defaults set below are what the map carries when the scan list is null or empty, or
        // when no connection info was read.
        HashMap<String, Object> wifiInfo = new HashMap<>();

        // Extract and store the main Wi-Fi information
        double mainConnectWifiRssi=-127;
        String mainConnectWifiBssid="";
        String mainConnectWifiSsid="";
        boolean isMainConnect=false;

        //max
        double maxWifiRssi=-127;
        String maxWifiSsid="";
        //top5avg
        int avgCount=5;
        double top5WifiRssiAvg=-127;

        if(null!=scanDataList&&scanDataList.size()>0){
            int rssiSum=0;
            // Sums levels over at most avgCount entries in list order; for levels -40, -50 and -60
            // the sum is -150 and the average is -50.0.
            for(int index=0;index<Math.min(avgCount,scanDataList.size());index++){
                ScanResult scanResult = scanDataList.get(index);
                rssiSum+=scanResult.level;
            }
            if(scanDataList.size()>0){
                // The first entry is taken as the strongest by list order; no levels are compared.
                ScanResult maxScanResult = scanDataList.get(0);
                maxWifiRssi=maxScanResult.level;
                maxWifiSsid=maxScanResult.SSID.toLowerCase();
                // Multiplying by 1.0 makes the division floating-point, so a sum of -151 over 2
                // entries gives -75.5, not -75.
                top5WifiRssiAvg =(rssiSum*1.0)/Math.min(avgCount,scanDataList.size());
            }
        }


        if(null!= mainConnectWifiInfo){
            isMainConnect=true;
            mainConnectWifiRssi= mainConnectWifiInfo.getRssi();
            mainConnectWifiBssid = mainConnectWifiInfo.getBSSID();
            mainConnectWifiSsid = mainConnectWifiInfo.getSSID().toLowerCase();
        }

        wifiInfo.put("isMainConnect", isMainConnect);
        wifiInfo.put("mainConnectWifiRssi", mainConnectWifiRssi);
        wifiInfo.put("mainConnectWifiBssid", mainConnectWifiBssid);
        wifiInfo.put("mainConnectWifiSsid", mainConnectWifiSsid);

        wifiInfo.put("maxWifiRssi", maxWifiRssi);
        wifiInfo.put("maxWifiSsid", maxWifiSsid);
        wifiInfo.put("top5WifiRssiAvg", top5WifiRssiAvg);

        // Output collected Wi-Fi information to the log
        LogUtils.print("FusionLocationWifiFeature\nmainConnectWifiInfo" + wifiInfo.toString());

        return wifiInfo;
    }
}
