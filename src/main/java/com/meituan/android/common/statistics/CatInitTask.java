/*
 * Uploads stats through the shared CatMonitor, then reports initialization. Exceptions are
 * swallowed, so a failed upload also skips the report.
 */
package com.meituan.android.common.statistics;

import com.meituan.android.common.statistics.cat.CatMonitor;

public final class CatInitTask implements Runnable {

    @Override
    public final void run() {
        try {
            CatMonitor catMonitor = CatMonitor.CatMonitorHolder.instance;
            catMonitor.uploadStats(Statistics.getContext());
            catMonitor.reportInitialized();
        } catch (Exception e) { // NOSONAR
        }
    }
}
