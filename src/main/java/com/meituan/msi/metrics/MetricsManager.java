/*
 * Finds a MetricsReporter through ServiceLoader on the first report call made after ServiceLoader
 * is ready. It keeps the first reporter found in a static field and forwards later report calls to
 * it.
 */
package com.meituan.msi.metrics;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class MetricsManager {
    public static MetricsReporter reporter;

    // 多线程访问下，为了线程安全采用
    public static volatile boolean initialized = false;

    public static final class MetricsPlaceholder {

    }

    private MetricsManager() {
    }

    /**
     * 打点上报
     */
    public static void report(MetricsPlaceholder customReporter) {
        // Setting initialized before loading means the lookup is not repeated, even when it finds
        // nothing. Calls made while ServiceLoader is not yet initialized skip the lookup, so a
        // later call can still load.
        if (reporter == null && ServiceLoader.initialized && !initialized) {
            initialized = true;
            List<MetricsReporter> list = ServiceLoader.loadServices(MetricsReporter.class, null, null);
            // 仅取第一个上报器
            if (list != null && list.size() > 0) {
                reporter = list.get(0);
            }
            if (reporter == null) {
                System.out.println("MsiMetrics load Reporter. class is null");
            } else {
                System.out.println("MsiMetrics load Reporter. class is " + reporter.getClass());
            }
        }
        // Without a loaded reporter, report does nothing.
        if (reporter != null) {
            reporter.report();
        }
    }
}
