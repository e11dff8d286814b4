/*
 * Lazily created, process-wide holder for the metrics collector, config, context, loader listener,
 * startup speed meter and wrapper. getConfig substitutes a default config when none was set.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.metrics.config.MetricsConfig;
import com.meituan.metrics.speedmeter.SpeedMeter;
import com.meituan.metrics.util.TimeUtil;

public final class MetricsManager {
    public static MetricsListener listener;
    public static MetricsManager instance;
    public final MetricsCollector collector = new MetricsCollector();
    public MetricsConfig config;
    public Context context;
    public DynLoaderListener loaderListener = new DynLoaderListener();
    /**
     * The speed meter's start point is the process start elapsed time, captured when the manager
     * is constructed.
     */
    public SpeedMeter speedMeter = new SpeedMeter(1, null, TimeUtil.processStartElapsedTimeMillis());
    public final MetricsWrapper wrapper = new MetricsWrapper();

    public static MetricsManager getInstance() {
        if (instance == null) {
            // Double-checked locking so only the first caller constructs the instance.
            synchronized (MetricsManager.class) {
                if (instance == null) {
                    instance = new MetricsManager();
                }
            }
        }
        return instance;
    }

    public final MetricsConfig getConfig() {
        if (this.config == null) {
            this.config = new DefaultMetricsConfig();
        }
        return this.config;
    }
}
