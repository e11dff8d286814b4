/*
 * Turns a WifiScanList of Android ScanResults into WifiSignal values and hands them to the
 * WifiFingerprintStore singleton. Each BSSID string is turned into a long key with
 * WifiUtil.macToLong and paired with the result's level. A null or empty scan is only logged and
 * never reaches the store.
 */
package com.meituan.android.common.locate.wifi;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public final class WifiScanDispatcher {

    /**
     * Plain holder carrying the two values the store needs: the long key for the map and the level
     * compared between scans.
     */
    public static final class SimpleWifiSignal implements WifiSignal {
        public long bssidHash;
        public int rssi;

        public SimpleWifiSignal(long bssidHash, int rssi) {
            this.bssidHash = bssidHash;
            this.rssi = rssi;
        }

        @Override
        public final long getBssidHash() {
            return bssidHash;
        }

        @Override
        public final int getRssi() {
            return rssi;
        }
    }

    /**
     * Static synchronized, so dispatches lock on the class and run one at a time; the whole
     * scanList is logged before the emptiness check.
     */
    public static synchronized void dispatchScanResults(WifiScanList scanList) {
        List<ScanResult> wifiList = scanList.results;
        LogUtils.logObject("updateWifis[all]", scanList);
        if (wifiList != null && !wifiList.isEmpty()) {
            List<WifiSignal> transformed = new ArrayList<WifiSignal>(wifiList.size());
            for (ScanResult result : wifiList) {
                // The macToLong output becomes the store's map key, so two results whose BSSIDs
                // map to the same long count as one access point.
                transformed.add(new SimpleWifiSignal(WifiUtil.macToLong(result.BSSID), result.level));
            }
            WifiFingerprintStore.getInstance().setWifiLists(transformed);
        }
    }
}
