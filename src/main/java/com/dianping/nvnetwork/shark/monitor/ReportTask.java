/*
 * Feeds one named RTT value into the long-link reporter's statistics, then lets the reporter
 * decide whether to send a report. Each accepted value goes into requestStats and, depending on
 * the new sample's ip field, also into connectStats (value 1) or resultStats (value 4).
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReporter;

import java.util.Objects;

public final class ReportTask implements Runnable {

    @Override
    public final void run() {
        LongLinkReporter reporter = LongLinkReporter.InstanceHolder.instance;
        String name = this.name;
        double value = this.value;
        Objects.requireNonNull(reporter);
        // Values at or below 0 or above 180000 are dropped without counting an event.
        if (!(value <= 0.0) && !(value > 180000.0)) {
            RttSample sample = new RttSample(name, value);
            reporter.requestStats.addSample(sample, 16);
            int linkType = sample.ip;
            if (linkType == 1) {
                reporter.connectStats.addSample(sample, 16);
            } else if (linkType == 4) {
                reporter.resultStats.addSample(sample, 16);
            }
            reporter.eventCount++;
            reporter.reportIfNeeded();
        }
    }

    public ReportTask(final String name, final double value) {
        this.name = name;
        this.value = value;
    }

    public final String name;

    public final double value;
}
