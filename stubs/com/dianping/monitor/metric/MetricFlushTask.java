package com.dianping.monitor.metric;

import java.util.concurrent.TimeUnit;

/** Stand-in for the maker's monitor SDK: flushes the registered transports once a minute. */
public final class MetricFlushTask implements Runnable {
    static final long PERIOD_SECONDS = 60;

    @Override
    public void run() {
        try {
            MetricRegistry.instance.flushAll();
        } finally {
            MetricReporter.executor.schedule(this, PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }
}
