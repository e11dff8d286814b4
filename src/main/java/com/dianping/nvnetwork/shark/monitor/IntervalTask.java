/*
 * Adds one interval value as an RTT sample to the long-link reporter's stats, then lets the
 * reporter check whether a report is due.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReporter;

import java.util.Objects;

public final class IntervalTask implements Runnable {

    @Override
    public final void run() {
        LongLinkReporter reporter = LongLinkReporter.InstanceHolder.instance;
        double interval = this.interval;
        Objects.requireNonNull(reporter);
        // Only values in (0, 180000] are kept, so 0 or 200000 is dropped without touching the
        // reporter.
        if (!(interval <= 0.0) && !(interval > 180000.0)) {
            reporter.stats.addSample(new RttSample(interval), 16);
            reporter.reportIfNeeded();
        }
    }

    public IntervalTask(final double interval) {
        this.interval = interval;
    }

    public final double interval;
}
