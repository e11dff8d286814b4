/*
 * Runnable that stamps FingerprintRefreshProvider.lastScanTime with the current elapsed realtime,
 * which restarts the interval WifiScanTask waits before scanning again; scanSuccess only appears
 * in the log line.
 */
package com.meituan.android.common.locate.provider;

import android.os.SystemClock;

import com.meituan.android.common.locate.util.LogUtils;

public final class ScanTimeUpdater implements Runnable {

    public final FingerprintRefreshProvider provider;

    public final boolean scanSuccess;

    public ScanTimeUpdater(FingerprintRefreshProvider provider, boolean scanSuccess) {
        this.provider = provider;
        this.scanSuccess = scanSuccess;
    }

    @Override
    public final void run() {

        provider.lastScanTime = SystemClock.elapsedRealtime();
        LogUtils.log(" FingerprintRefreshProvider" + "::updateScanTime isSuccess:" + scanSuccess + " is " + "WifiInfoProvider");
    }

}
