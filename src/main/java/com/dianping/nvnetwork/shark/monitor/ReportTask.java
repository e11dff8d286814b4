package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkReporter;

import java.util.Objects;

/**
 * Feeds one RTT value into LongLinkReporter on the executor and re-evaluates it.
 */
public final class ReportTask implements Runnable {

    @Override
    public final void run() {
        LongLinkReporter reporter = LongLinkReporter.Holder.INSTANCE;
        String name = this.name;
        double value = this.value;
        Objects.requireNonNull(reporter);
        // Values of 0 or less, or above 180000, are dropped without touching the reporter.
        if (!(value <= 0.0) && !(value > 180000.0)) {
            MetricSample sample = new MetricSample(name, value);
            reporter.rttWindow.add(sample, 16);
            // Link types other than 1 and 4 go only into the shared window. sampleCount counts
            // accepted samples only.
            int linkType = sample.linkType;
            if (linkType == 1) {
                reporter.rttWindowForType1.add(sample, 16);
            } else if (linkType == 4) {
                reporter.rttWindowForType4.add(sample, 16);
            }
            reporter.sampleCount++;
            reporter.evaluate();
        }
    }

    public ReportTask(final String name, final double value) {
        this.name = name;
        this.value = value;
    }

    public final String name;

    public final double value;
}
