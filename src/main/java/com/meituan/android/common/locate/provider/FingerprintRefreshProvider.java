/*
 * Holds the state that WifiScanTask and ScanTimeUpdater share: the wifi manager, the scanPending
 * flag and lastScanTime. Before starting a scan, WifiScanTask registers scanResultReceiver and
 * sets scanPending. On the next scan-results broadcast the receiver passes the work to
 * LocateExecutor, refreshes and dispatches results through LocateProvider, then clears scanPending
 * and unregisters itself. Results are processed here only while LocateProvider's own receiver is
 * not registered.
 */
package com.meituan.android.common.locate.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.util.LocateExecutor;
import com.meituan.android.common.locate.wifi.WifiScanDispatcher;
import com.meituan.android.common.locate.wifi.WifiScanList;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.ztuni.impl.AppContextProvider;

/** 单例：主动发起 Wi-Fi 扫描，并在扫描结果返回后刷新 Wi-Fi 信息
 */
public final class FingerprintRefreshProvider {

    public MtWifiManager wifiManager;

    public Context context;

    /**
     * True from the time WifiScanTask registers scanResultReceiver until it is unregistered.
     * WifiScanTask starts no new scan while it is set, and it guards every unregisterReceiver
     * call.
     */
    public boolean scanPending;

    public static volatile FingerprintRefreshProvider instance;

    /**
     * Without an application context both fields stay null, and WifiScanTask then returns at once
     * because wifiManager is null.
     */
    private FingerprintRefreshProvider() {
        Context context = AppContextProvider.getContext();
        if (context == null) return;
        this.context = context;
        this.wifiManager = Privacy.createWifiManager(context, "pt-dccdf1d01d403fa2");
    }

    public final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts with a null intent or empty action are logged and dropped before any work
            // is queued.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                LocateLogger.log(" FingerprintRefreshProvider::onReceive Action: intent may null", 3);
                return;
            }
            LocateExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                        boolean updated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                        LocateLogger.log(" FingerprintRefreshProvider::onReceive Action: " + intent.getAction() + " isSuccess：" + updated, 3);
                        if (updated) {
                            // Skipped while LocateProvider's receiver is registered, which leaves
                            // those results to that receiver; the value returned by
                            // getConnectionInfo is not used.
                            if (wifiManager != null && !LocateProvider.getInstance(FingerprintRefreshProvider.this.context).receiverRegistered.get()) {
                                wifiManager.getConnectionInfo();
                                LocateProvider.getInstance(context).receiveResultTime = SystemClock.elapsedRealtime();
                                LocateProvider wifiInfoProvider = LocateProvider.getInstance(context);
                                wifiInfoProvider.refreshScanResults(null);
                                WifiScanList wifiScanList = wifiInfoProvider.getWifiScanList();
                                WifiScanDispatcher.dispatchScanResults(wifiScanList);
                            }
                        }
                        // Unregisters after any scan-results broadcast, updated or not, but only
                        // when this provider registered the receiver itself.
                        if (scanPending) {
                            scanPending = false;
                            if (null != FingerprintRefreshProvider.this.context) {
                                FingerprintRefreshProvider.this.context.unregisterReceiver(scanResultReceiver);
                            }
                        }
                    }
                }
            });
        }
    };

    public static FingerprintRefreshProvider getInstance () {
        if (instance == null) {
            synchronized (FingerprintRefreshProvider.class) {
                if (instance == null) {
                    instance = new FingerprintRefreshProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Elapsed-realtime millis of the last scan attempt, written by WifiScanTask and
     * ScanTimeUpdater. It is 0 until the first scan, so the first WifiScanTask run normally passes
     * its interval check.
     */
    public long lastScanTime;

}
