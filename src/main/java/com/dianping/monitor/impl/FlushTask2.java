package com.dianping.monitor.impl;

import com.dianping.monitor.metric.MetricScheduler;

public final class FlushTask2 implements Runnable {

    @Override
    public final void run() {
        // Asks the shared scheduler to flush every pending metric.
        MetricScheduler.getInstance().flushAll();
    }

}
