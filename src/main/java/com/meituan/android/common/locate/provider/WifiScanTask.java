/*
 * Runnable that starts a wifi scan for FingerprintRefreshProvider at most once per configured
 * refresh interval, and registers the provider's own result receiver when LocateProvider has none.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.meituan.android.common.locate.reporter.FingerprintRefreshConfig;
import com.meituan.android.common.locate.util.LogUtils;

public final class WifiScanTask implements Runnable {

    public final FingerprintRefreshProvider provider;

    public WifiScanTask(FingerprintRefreshProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {

        // No manager means no context was available; a pending scan means a receiver is still
        // waiting, so nothing new starts.
        if (provider.wifiManager == null) return;
        if (provider.scanPending) return;

        long scanTimeDelta = SystemClock.elapsedRealtime() - provider.lastScanTime;
        long fingerprintWifiRefreshInterval = FingerprintRefreshConfig.getInstance().fingerprintWifiRefreshInterval;
        // The interval is in seconds: with 30, a scan starts only after more than 30,000 ms since
        // lastScanTime.
        if (scanTimeDelta > 1000 * fingerprintWifiRefreshInterval) {

            boolean hasInstance = LocateProvider.getInstance(provider.context).receiverRegistered.get();
            // scanPending is set only when this task registers the receiver, so only a
            // registration made here is ever undone through the flag.
            if (!hasInstance) {
                provider.scanPending = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                provider.context.registerReceiver(provider.scanResultReceiver, filter);
            }

            boolean isStartScanSuccess = provider.wifiManager.startScan();

            // The time is stamped whether or not startScan succeeds, so a failed start also waits
            // out the full interval.
            provider.lastScanTime = SystemClock.elapsedRealtime();

            // A rejected start brings no broadcast to clear the flag, so the receiver is removed
            // here instead.
            if (!isStartScanSuccess) {
                if (provider.scanPending) {
                    provider.scanPending = false;
                    Context context = provider.context;
                    if (null != context) {
                        context.unregisterReceiver(provider.scanResultReceiver);
                    }
                }
            }
            LogUtils.log(" FingerprintRefresh::updateScanTime isSuccess:" + isStartScanSuccess);
        } else {
            LogUtils.log(" FingerprintRefresh::scantime:" + (scanTimeDelta) + " fingerprintWifiRefreshInterval:" + fingerprintWifiRefreshInterval);
        }

    }

}
