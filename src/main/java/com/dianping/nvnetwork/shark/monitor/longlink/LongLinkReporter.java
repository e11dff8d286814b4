/*
 * Turns buffered long-link samples into a LongLinkReport once enough request samples exist and a
 * time, network-change or event-count trigger fires. It averages the five sample stores, rates the
 * connect latency into status and the result latency into statusV2 using configured thresholds,
 * and hands the report to the listener. The stores, eventCount and lastNetworkChange are public
 * fields filled by callers, and reportIfNeeded resets eventCount and lastReportTime after each
 * report. The listener must be set, and must be a NetMonitor, before a report fires, since
 * delivery casts it.
 */
package com.dianping.nvnetwork.shark.monitor.longlink;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.MonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitor;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetSampleStore;
import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

/**
 * 根据采样数据计算长链网络状态并上报。
 */
public final class LongLinkReporter {

    /**
     * Receives every report built by reportIfNeeded.
     */
    public MonitorListener listener;
    /**
     * Holds the updateTime of the last report and is the baseline for both the time trigger and
     * the network-change trigger.
     */
    public long lastReportTime;
    /**
     * Any value later than lastReportTime forces the next report regardless of interval or count.
     */
    public long lastNetworkChange;
    /**
     * Counts events since the last report, is compared against reportCount, and is zeroed after
     * each report.
     */
    public int eventCount;

    /**
     * Traffic samples, averaged into trafficRate.
     */
    public final NetSampleStore stats = new NetSampleStore();
    /**
     * Request latency samples. They feed connectLatency and resultLatency, and their size gates
     * whether any report happens.
     */
    public final NetSampleStore requestStats = new NetSampleStore();
    /**
     * Connect, result and ping stores feed connectLatencyP, resultLatencyP and pingLatency
     * respectively.
     */
    public final NetSampleStore connectStats = new NetSampleStore();
    public final NetSampleStore resultStats = new NetSampleStore();
    public final NetSampleStore pingStats = new NetSampleStore();

    private LongLinkReporter() {
    }

    /**
     * The singleton is created when this holder class is first accessed.
     */
    public static final class InstanceHolder {
        public static final LongLinkReporter instance = new LongLinkReporter();

        private InstanceHolder() {
        }
    }

    public final void reportIfNeeded() {
        boolean ready = requestStats.size >= 4; // 内部缓冲四个数据后能发生上报

        if (!ready) {
            return;
        }
        // Defaults to a 10 second interval unless recomputeInterval is positive.
        int reportInterval = 10000;
        int config = NetMonitorConfig.getInstance().recomputeInterval;
        reportInterval = config > 0 ? config : reportInterval;

        int reportCount = 0;
        if (NetMonitorConfig.getInstance().enableV2) {
            reportCount = NetMonitorConfig.getInstance().recomputeCountMin;
        }
        // Without a positive V2 count, the threshold is half the request sample count: with 9
        // samples, 9 >> 1 = 4, so a report needs eventCount of 5 or more.
        reportCount = reportCount > 0 ? reportCount : (requestStats.size >> 1);

        long currentTime = NetMonitorUtils.currentMillis();
        // The comparison is strict: with a 10000 ms interval and a last report at 0, the trigger
        // fires from 10001 ms.
        boolean timeChanged = (currentTime - lastReportTime) > reportInterval;
        boolean networkChanged = (lastNetworkChange - lastReportTime) > 0;
        boolean exceedCount = eventCount > reportCount;

        if (timeChanged || networkChanged || exceedCount) {
            NetStatus status = NetStatus.UNKNOWN;
            NetStatus statusP = NetStatus.UNKNOWN;

            LongLinkReport report = new LongLinkReport();
            // The new report's timestamp and network id are passed to every store, so all values
            // in this report share one reference point.
            long updateTime = report.updateTime;
            int networkId = report.networkId;

            boolean networkConnected = NetMonitorUtils.isNetworkConnected();
            if (networkConnected) {
                report.connectLatency = requestStats.weightedAverage(updateTime, networkId);
                // With V2 off, resultLatency stays 0, so statusP below ends as UNKNOWN.
                if (NetMonitorConfig.getInstance().enableV2) {
                    int percentile = NetMonitorConfig.getInstance().percentile;
                    // A positive percentile takes that percentile of request samples; otherwise
                    // the V2 latency copies connectLatency.
                    report.resultLatency = percentile > 0 ?
                            requestStats.percentile(percentile, networkId) : report.connectLatency;
                }

                // 样本不足四个时不计算
                if (connectStats.size >= 4) {
                    // Without at least 4 samples, the field stays 0, which marks it as not
                    // reported.
                    report.connectLatencyP = connectStats.weightedAverage(updateTime, networkId);
                }
                if (resultStats.size >= 4) {
                    report.resultLatencyP = resultStats.weightedAverage(updateTime, networkId);
                }

                double trafficRate = stats.weightedAverage(updateTime, networkId);

                report.trafficRate = trafficRate;
                report.pingLatency = pingStats.weightedAverage(updateTime, networkId);

                // An average below 1 is treated as no usable data.
                if (report.connectLatency < 1) {
                    status = NetStatus.UNKNOWN;
                } else {
                    int goodThreshold;
                    // The setting has the form "bad|good": the second part is the good threshold
                    // and the first the bad one, with defaults 180 and 750. With "600|150",
                    // latency 100 is GOOD, 300 is MODERATE and 700 is BAD.
                    String config2 = NetMonitorConfig.getInstance().configJson.optString("NetMonitor.ThresholdTime", null);
                    if (config2 != null) {
                        String[] strs = config2.split("\\|");
                        // Fewer than two parts, an empty part or a non-numeric part falls back to
                        // the default.
                        if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[1])) {
                            try {
                                goodThreshold = Integer.parseInt(strs[1]);
                            } catch (Exception e) {
                                goodThreshold = 180;
                            }
                        } else {
                            goodThreshold = 180;
                        }
                    } else {
                        goodThreshold = 180;
                    }

                    // The comparison is strict, so a latency exactly equal to the threshold is not
                    // GOOD.
                    if (report.connectLatency < goodThreshold) {
                        status = NetStatus.GOOD;
                    } else {
                        int badThreshold;
                        String config4 = NetMonitorConfig.getInstance().configJson.optString("NetMonitor.ThresholdTime", null);
                        if (config4 != null) {
                            String[] strs = config4.split("\\|");
                            if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[0])) {
                                try {
                                    badThreshold = Integer.parseInt(strs[0]);
                                } catch (Exception e) {
                                    badThreshold = 750;
                                }
                            } else {
                                badThreshold = 750;
                            }
                        } else {
                            badThreshold = 750;
                        }
                        if (report.connectLatency < badThreshold) {
                            status = NetStatus.MODERATE;
                        } else {
                            status = NetStatus.BAD;
                        }
                    }
                }

                // V2 rating uses the same scheme but reads NetMonitor.ThresholdTimeV2.
                if (report.resultLatency < 1) {
                    statusP = NetStatus.UNKNOWN;
                } else {
                    int goodThreshold;
                    String config3 = NetMonitorConfig.getInstance().configJson.optString("NetMonitor.ThresholdTimeV2", null);
                    if (config3 != null) {
                        String[] strs = config3.split("\\|");
                        if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[1])) {
                            try {
                                goodThreshold = Integer.parseInt(strs[1]);
                            } catch (Exception e) {
                                goodThreshold = 180;
                            }
                        } else {
                            goodThreshold = 180;
                        }
                    } else {
                        goodThreshold = 180;
                    }
                    if (report.resultLatency < goodThreshold) {
                        statusP = NetStatus.GOOD;
                    } else {
                        // Preset to 750, so a missing or unparsable first part leaves the default
                        // in place.
                        int badThreshold = 750;
                        String config5 = NetMonitorConfig.getInstance().configJson.optString("NetMonitor.ThresholdTimeV2", null);
                        if (config5 != null) {
                            String[] strs = config5.split("\\|");
                            if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[0])) {
                                try {
                                    badThreshold = Integer.parseInt(strs[0]);
                                } catch (Exception e) {
                                }
                            }
                        }
                        if (report.resultLatency < badThreshold) {
                            statusP = NetStatus.MODERATE;
                        } else {
                            statusP = NetStatus.BAD;
                        }
                    }
                }
            } else {
                // When offline, statusP stays UNKNOWN and all latency fields stay 0.
                status = NetStatus.OFFLINE;
            }
            status.toString();
            statusP.toString();
            report.status = status;
            report.statusV2 = statusP;

            ((NetMonitor) this.listener).onSourceChanged(report);
            // The report's own timestamp is stored rather than currentTime, so the next interval
            // is measured from it.
            lastReportTime = updateTime;
            eventCount = 0;
        }
    }
}
