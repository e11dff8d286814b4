package com.dianping.monitor.impl;

import com.dianping.monitor.metric.MetricRegistry;

public final class RegistryFlushTask implements Runnable {

    @Override
    public final void run() {
        // Asks the shared registry to flush every pending metric.
        MetricRegistry.instance.flushAll();
    }

}
