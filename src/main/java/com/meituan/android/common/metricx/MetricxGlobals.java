/*
 * Static slots for the crash and metrics configuration objects, which stay null until assigned,
 * plus the shared AppInfoProvider and environment instances. AppInfoProvider reads snareConfig and
 * crashReporter from here as fallbacks.
 */
package com.meituan.android.common.metricx;

import com.meituan.crashreporter.CrashConfigBase;
import com.meituan.metrics.config.MetricsConfig;
import com.meituan.snare.CrashConfig;

public final class MetricxGlobals {
    public static MetricsConfig metricsConfig;
    public static CrashConfig snareConfig;
    public static CrashConfigBase crashReporter;
    public static AppInfoProvider provider = new AppInfoProvider();
    public static MetricxEnvironment environment = new MetricxEnvironment();
}
