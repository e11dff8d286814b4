/*
 * Runnable that collects system info with the app context, then clears the collector's running
 * flag.
 */
package com.meituan.metrics.sys;

import com.meituan.android.common.metricx.helpers.AppContextHolder;

/**
 * 在子线程中执行采集，结束后重置运行标志
 */
public final class CpuFeatureTask implements Runnable {

    public final SysInfoCollector collector;

    @Override
    public final void run() {
        try {
            SysInfoCollector.collectSysInfo(collector, AppContextHolder.InstanceHolder.INSTANCE.getContext());
        } finally {
            // Cleared in finally so a throwing collection cannot leave the flag stuck true.
            collector.running.set(false);
        }
    }

    public CpuFeatureTask(SysInfoCollector newlet) {
        collector = newlet;
    }
}
