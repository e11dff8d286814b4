package com.sankuai.meituan.location.core.collect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.meituan.android.privacy.interfaces.MtWifiManager;

import java.util.List;

/** Stand-in for the maker's location core: what its data collector asks of the locate SDK (wifi data, ids, switches). */
public interface ICollectUtil {
    WifiInfo getConnectionInfo(MtWifiManager wifiManager, Context context);

    List<ScanResult> getCacheSortedResult();

    boolean useNewWifiStrategy();

    long getWifiAge(String bssid);

    String getAppAuthkey();

    String getUUID();

    String getUserid();

    String getUUIDNoChannel();

    String getUseridNoChannel();

    boolean isEnableIOTModel();

    boolean haveConnectedInfo();

    String getCollectUrl();
}
