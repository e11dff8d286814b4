/*
 * Processes one wifi broadcast for LocateProvider. A wifi-state change only raises a flag. A
 * scan-results broadcast records the scan delay in buckets and refreshes and dispatches the scan
 * list when results are new or an update is forced. It may then tell GearsLocator that wifi data
 * is ready or force a request, and finally reports a timing snapshot. Scan delays are measured
 * from lastScanStartTime in elapsed realtime.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.meituan.android.common.babel.GsonProvider;
import com.meituan.android.common.locate.ble.BeaconCache;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.platform.logs.LocateLogManager;
import com.meituan.android.common.locate.platform.logs.LocateLogStats;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.logs.LogDataWrapper;
import com.meituan.android.common.locate.reporter.GeoPreferences;
import com.meituan.android.common.locate.reporter.WifiScanConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.wifi.WifiScanDispatcher;
import com.meituan.android.common.locate.wifi.WifiScanList;
import com.ztuni.impl.AppContextProvider;

import java.util.concurrent.ConcurrentHashMap;

public final class WifiScanResultHandler implements Runnable {

    public final LocateProvider wifiProvider;
    public final Intent intent;
    public final Context context;

    /**
     * intent must be non-null, since run reads its action first.
     */
    public WifiScanResultHandler(LocateProvider wifiProvider, Intent intent, Context context) {
        this.wifiProvider = wifiProvider;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        // Only marks the state change; the scan list is not touched here.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            wifiProvider.wifiStateChanged = true;
            LogUtils.log("WifiInfoProvider  [wifi] state change :" + intent.getAction());
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {

            boolean updated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);

            // Delay statistics are kept only while a wifi manager exists and the LocateSession is
            // enabled.
            boolean needUpadte = wifiProvider.wifiManager != null && LocateSession.getInstance().isEnabled();

            if (needUpadte) {
                // Each bucket includes its upper bound: a delay of 620 ms fails every test up to
                // 500 and lands in count750, while exactly 500 lands in count500.
                long delta = SystemClock.elapsedRealtime() - wifiProvider.lastScanStartTime;
                // 按耗时区间统计扫描结果返回的延迟
                LocateLogStats stats = LocateLogStats.getInstance();
                LocateLogStats.lastScanResultDelay = delta;
                if (delta <= 100) {
                    stats.count100++;
                } else if (delta <= 200) {
                    stats.count200++;
                } else if (delta <= 300) {
                    stats.count300++;
                } else if (delta <= 400) {
                    stats.count400++;
                } else if (delta <= 500) {
                    stats.count500++;
                } else if (delta <= 750) {
                    stats.count750++;
                } else if (delta <= 1000) {
                    stats.count1000++;
                } else if (delta <= 1250) {
                    stats.count1250++;
                } else if (delta <= 1500) {
                    stats.count1500++;
                } else if (delta <= 1750) {
                    stats.count1750++;
                } else if (delta <= 2000) {
                    stats.count2000++;
                } else if (delta <= 3000) {
                    stats.count3000++;
                } else if (delta > 3000) {
                    stats.countOver3000++;
                }
            }
            // forceWifiUpdate makes the list refresh even when the broadcast reports the results
            // as not new.
            if (updated || WifiScanConfig.getInstance().forceWifiUpdate) {
                wifiProvider.receiveResultTime = SystemClock.elapsedRealtime();
                LogUtils.log("update receive result time");
                wifiProvider.wifiAgeTime = SystemClock.elapsedRealtime();
                // Persists wifiAgeTime under "wifiAge" only when preferences exist; apply writes
                // asynchronously.
                SharedPreferences prefs = GeoPreferences.getPreferences();
                if (prefs != null) {
                    prefs.edit().putLong("wifiAge", wifiProvider.wifiAgeTime).apply();
                }

                LogUtils.log("WifiInfoProvider [wifi] on receive wifi info and update,result:" + updated + ",strategy:true");
                LogUtils.log("WifiInfoProvider [wifi] store alog and update wifi list to update age");
                // The list is refreshed before getWifiScanList so dispatch sends the new results.
                // lastUpdateTime uses wall-clock time, unlike the elapsed-realtime fields above.
                wifiProvider.refreshScanResults(null);
                WifiScanList list = wifiProvider.getWifiScanList();
                WifiScanDispatcher.dispatchScanResults(list);
                wifiProvider.lastUpdateTime.set(System.currentTimeMillis());
                LogUtils.log("WifiInfoProvider [wifi] notify change:" + updated + ",true");
                // Notification needs results that are actually new; a forced refresh alone never
                // reaches GearsLocator.
                if (updated && wifiProvider.updateStrategy.notifyEnabled) {
                    GearsLocator gearsLocator = GearsLocator.instance;
                    boolean needUpdate = false;

                    long interval = SystemClock.elapsedRealtime() - wifiProvider.lastScanStartTime;
                    // Goes ahead only when bleWaitTime is zero or less or the beacon cache reports
                    // an update; otherwise it is logged and ends in forceRequest below.
                    if (gearsLocator.bleWaitTime <= 0 || BeaconCache.getInstance().isUpdated()) {
                        long lastWifiScanTime = FingerprintAgeController.getInstance().getLastScanTime(list);
                        // Age in whole seconds, truncated: a list last scanned 12,500 ms ago gives
                        // 12, which notifies only if maxWifiAge is above 12.
                        int wifiAge = (int) ((SystemClock.elapsedRealtime() - lastWifiScanTime) / 1000);
                        if (wifiAge < WifiScanConfig.getInstance().maxWifiAge) {
                            LocateLogger.log("GearsLocator notifyWifiUpdate wifiAge " + wifiAge, 1);
                            needUpdate = true;
                            // wifiScanCost is the time since lastScanStartTime, set before
                            // notifyWifiUpdate is called.
                            gearsLocator.wifiScanCost = interval;
                            gearsLocator.notifyWifiUpdate();
                        }
                    } else {
                        LocateLogger.log("GearsLocator ble no update", 1);
                    }

                    // Reached when beacon data is still pending or the wifi age is too high, so
                    // every broadcast that gets this far ends in either notifyWifiUpdate or
                    // forceRequest.
                    if (!needUpdate) {
                        // 强制触发一次定位
                        GearsLocator.getInstance(context).forceRequest();
                    }
                }
            }

            // The snapshot is reported for every scan-results broadcast, new or not, when
            // gearsLogEnabled is set and an application context exists. timeCost is the same delay
            // as above, measured again.
            LogDataWrapper logDataWrapper = LocateLogManager.getLogDataWrapper();
            long timeCost = SystemClock.elapsedRealtime() - wifiProvider.lastScanStartTime;
            long startScanTime = wifiProvider.startScanTime;
            if (WifiScanConfig.getInstance().gearsLogEnabled) {
                if (AppContextProvider.getContext() == null) {
                    LocateLogger.log(" LogDataWrapper::ContextProvider::context is null", 3);
                } else {
                    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                    logDataWrapper.addCommonParams(map);
                    map.put("logType", "7");
                    map.put("isFirst", String.valueOf(true));
                    map.put("isSuccess", String.valueOf(updated));
                    map.put("timeCost", String.valueOf(timeCost));
                    map.put("startScanTime", String.valueOf(startScanTime));
                    LogUtils.log("LogGearsPoint isFirst:" + GsonProvider.getGson().toJson(map));
                    BabelSnapshotConfig.reportSnapshot(map);
                }
            }
        }
    }

}
