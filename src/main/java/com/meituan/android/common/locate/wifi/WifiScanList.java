/*
 * Holds its own list of a scan's ScanResult references, copied from the caller's list, so later
 * changes to that list do not affect it. A null or empty input leaves it empty.
 */
package com.meituan.android.common.locate.wifi;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.provider.FingerprintAgeController;

import java.util.ArrayList;
import java.util.List;

public final class WifiScanList {

    /**
     * Raw list whose reference never changes; setResults replaces its contents, and
     * WifiScanDispatcher reads it as a List of ScanResult.
     */
    public final ArrayList results;

    public FingerprintAgeController.WifiCache cache;

    public WifiScanList(List<ScanResult> scanResults) {
        results = new ArrayList();
        if (scanResults != null && scanResults.size() > 0) {
            results.addAll(scanResults);
        }
    }

    /**
     * Clears first, so passing null or an empty list empties the held results.
     */
    public final void setResults(List<ScanResult> scanResults) {
        results.clear();
        if (scanResults != null && scanResults.size() > 0) {
            results.addAll(scanResults);
        }
    }

    public final boolean isEmpty() {
        return results.size() == 0;
    }

    public final int size() {
        return results.size();
    }
}
