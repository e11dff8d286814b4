/*
 * Takes one short-link timing sample for a host and files it into ShortLinkStats' sample windows.
 * Once enough samples exist, and either enough time has passed or enough new samples have arrived,
 * it builds a ShortLinkSample with weighted-average timings. It then classifies that report into a
 * NetStatus and hands it to the listener. Thresholds come from "poor|good" strings in the config
 * JSON, defaulting to 750 and 180 ms. retryCount counts samples since the last report and endTime
 * holds that report's time; both change on reporting.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkSample;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkStats;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * 记录短连接耗时样本的任务
 */
public final class ShortLinkSampleTask implements Runnable {
    public final String host;
    public final double costMs;

    public ShortLinkSampleTask(String host, double costMs) {
        this.host = host;
        this.costMs = costMs;
    }

    @Override
    public final void run() {
        ShortLinkStats stats = ShortLinkStats.InstanceHolder.INSTANCE;
        String host = this.host;
        double costMs = this.costMs;
        // 丢弃非正数或超过 120 秒的耗时
        if (!(costMs <= 0.0) && !(costMs > 120000.0)) {
            RttSample sample = new RttSample(host, costMs);
            // Every valid sample goes into the combined window. Image (2) and file (3) hosts also go
            // into a window of their own.
            stats.connectStats.addSample(sample, 32);
            int networkType = sample.ip;
            if (networkType == 2) {
                stats.sendStats.addSample(sample, 16);
            } else if (networkType == 3) {
                stats.recvStats.addSample(sample, 16);
            }
            stats.retryCount++;
            boolean shouldReport = false;
            // No report is considered until the combined window holds at least 8 samples.
            if (stats.connectStats.size >= 8) {
                int interval = NetMonitorConfig.getInstance().recomputeInterval;
                // A non-positive configured interval falls back to 10000 ms.
                if (interval <= 0) {
                    interval = 10000;
                }
                int configuredCount;
                if (NetMonitorConfig.getInstance().enableV2) {
                    configuredCount = NetMonitorConfig.getInstance().recomputeTtfbCountMin;
                } else {
                    configuredCount = 0;
                }
                // The configured count is used only when enableV2 is set and the count is
                // above 0. Otherwise it is half the window, e.g. 20 samples gives 10, so the 11th
                // new sample since the last report triggers.
                int countThreshold = configuredCount <= 0 ? stats.connectStats.size >> 1 : configuredCount;
                long now = NetMonitorUtils.currentMillis();
                long lastReportTime = stats.endTime;
                // Any of three triggers fires: more than interval ms since the last report, a
                // network change (startTime) after the last report, or more new samples than
                // countThreshold. For example, with the last report 4000 ms ago, no change, a
                // window of 20 and 12 new samples, the threshold is 10 and 12 > 10, so it reports.
                shouldReport = now - lastReportTime > interval || stats.startTime - lastReportTime > 0L || stats.retryCount > countThreshold;
            }
            if (shouldReport) {
                ShortLinkSample report = new ShortLinkSample();
                long timestamp = report.updateTime;
                // The report's own updateTime and networkId, as set by its constructor, serve as
                // the reference time and the quantile argument for every averaging call.
                int quantile = report.networkId;
                NetStatus status;
                NetStatus statusV2 = NetStatus.UNKNOWN;
                // When disconnected, no timings are computed. status becomes OFFLINE and statusV2
                // stays UNKNOWN.
                if (NetMonitorUtils.isNetworkConnected()) {
                    report.meanRtt = stats.connectStats.weightedAverage(timestamp, quantile);
                    if (NetMonitorConfig.getInstance().enableV2) {
                        // With V2 on, minRtt is the configured percentile of the combined window,
                        // or the mean when percentile is 0 or less. With V2 off, minRtt keeps its
                        // constructor value and is still classified for statusV2.
                        if (NetMonitorConfig.getInstance().percentile > 0) {
                            report.minRtt = stats.connectStats.percentile(NetMonitorConfig.getInstance().percentile, quantile);
                        } else {
                            report.minRtt = report.meanRtt;
                        }
                    }
                    NetSampleStore samples2G = stats.sendStats;
                    // Image and file estimates need their own 8 samples. Otherwise that field is
                    // left unset.
                    if (samples2G.size >= 8) {
                        report.maxRtt = samples2G.weightedAverage(timestamp, quantile);
                    }
                    NetSampleStore samples3G = stats.recvStats;
                    if (samples3G.size >= 8) {
                        report.jitter = samples3G.weightedAverage(timestamp, quantile);
                    }
                    status = classify(report.meanRtt, "NetMonitor.TTFBThresholdTime");
                    statusV2 = classify(report.minRtt, "NetMonitor.TTFBThresholdTimeV2");
                } else {
                    status = NetStatus.OFFLINE;
                }
                status.toString();
                report.status = status;
                report.statusV2 = statusV2;
                ((NetMonitor) stats.listener).onSourceChanged(report);
                // Later samples measure both the interval and the network-change test against this
                // stored report time.
                stats.endTime = timestamp;
                stats.retryCount = 0;
            }
        }
    }

    /**
     * 按 "较差阈值|良好阈值" 配置判断耗时对应的网络质量
     */
    private static NetStatus classify(double ttfb, String key) {
        // Values below 1 mean there is no usable measurement. With the default thresholds, 150 is
        // GOOD, 400 is MODERATE, and 750 is BAD, because the comparisons are strict.
        if (ttfb < 1.0) {
            return NetStatus.UNKNOWN;
        }
        // Index 1 holds the good threshold and index 0 the poor one. With "800|200", values under
        // 200 are GOOD and values under 800 are MODERATE.
        if (ttfb < parseThreshold(key, 1, 180)) {
            return NetStatus.GOOD;
        }
        if (ttfb < parseThreshold(key, 0, 750)) {
            return NetStatus.MODERATE;
        }
        return NetStatus.BAD;
    }

    /**
     * Returns the default when the key is missing, when there are fewer than two '|' parts, when
     * the chosen part is empty, or when it is not an int. For example, "900" alone has one part,
     * so both thresholds use their defaults.
     */
    private static int parseThreshold(String key, int index, int defaultValue) {
        String value = NetMonitorConfig.getInstance().configJson.optString(key, null);
        if (value != null) {
            String[] parts = value.split("\\|");
            if (parts != null && parts.length >= 2 && !TextUtils.isEmpty(parts[index])) {
                try {
                    return Integer.parseInt(parts[index]);
                } catch (Exception e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }
}
