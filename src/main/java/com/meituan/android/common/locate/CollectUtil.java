/*
 * Adapts the location SDK's collection interface to this app by forwarding each query to existing
 * singletons and static fields: Wi-Fi data from WifiUtil, LocateProvider and WifiFingerprintStore,
 * identifiers from AppInfo, and the IoT flag from TunnelConfig. getWifiAge is the only method with
 * its own lookup logic.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;
import android.util.LongSparseArray;

import com.dianping.nvnetwork.tunnel2.TunnelConfig;
import com.meituan.android.common.locate.provider.AppInfo;
import com.meituan.android.common.locate.provider.LocateConfig;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.reporter.ReporterConfig;
import com.meituan.android.common.locate.util.WifiUtil;
import com.meituan.android.common.locate.wifi.WifiFingerprintStore;
import com.meituan.android.common.locate.wifi.WifiFingerprintStore.Entry;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.sankuai.meituan.location.core.collect.ICollectUtil;
import com.ztuni.impl.AppContextProvider;

import java.util.List;

public class CollectUtil implements ICollectUtil {

    @Override
    public WifiInfo getConnectionInfo(MtWifiManager wifiManager, Context context) {
        return WifiUtil.getConnectionInfo(wifiManager, context);
    }

    @Override
    public List<ScanResult> getCacheSortedResult() {
        // Returns the results list of the provider's cached scan; any ordering comes from that
        // cache, not from sorting here.
        return LocateProvider.getInstance(AppContextProvider.getContext()).getCachedScanList().results;
    }

    @Override
    public boolean useNewWifiStrategy() {
        // The config singleton is obtained with the app context, but the answer is true regardless
        // of it.
        ReporterConfig.getInstance(AppContextProvider.getContext());
        return true;
    }

    @Override
    public long getWifiAge(String str) {
        LongSparseArray longSparseArray = WifiFingerprintStore.getInstance().entries;
        // The MAC string becomes the long key that the fingerprint store is indexed by.
        long h = WifiUtil.macToLong(str);
        if (longSparseArray != null && longSparseArray.size() != 0) {
            Entry entry = (Entry) longSparseArray.get(h);
            if (entry != null) {
                // Age in milliseconds on the elapsedRealtime clock; for example, now 50000 and
                // stored 20000 give 30000.
                return SystemClock.elapsedRealtime() - entry.timestamp;
            }
        }
        // Zero both for an empty store and for a MAC that is not in it.
        return 0;
    }

    @Override
    public String getAppAuthkey() {
        return AppInfo.fallbackId;
    }

    @Override
    public String getUUID() {
        return AppInfo.processNameFallback;
    }

    @Override
    public String getUserid() {
        return AppInfo.processName;
    }

    @Override
    public String getUUIDNoChannel() {
        return AppInfo.getMapUuidOrProcessName();
    }

    @Override
    public String getUseridNoChannel() {
        return AppInfo.getProcessName();
    }

    @Override
    public boolean isEnableIOTModel() {
        return TunnelConfig.iotModelEnabled;
    }

    @Override
    public boolean haveConnectedInfo() {
        return LocateProvider.getInstance(AppContextProvider.getContext()).connectedInfoAvailable;
    }

    @Override
    public String getCollectUrl() {
        LocateConfig.getInstance();
        // Fixed collection endpoint; the config instance fetched above does not change it.
        return "https://collect.example/locate/v2/sdk/locationreport";
    }
}
