/*
 * Holds one long-link quality report. It carries latency averages, traffic rate and ping latency
 * on top of the network id and status kept by NetStatusBase, and LongLinkReporter fills it in
 * before passing it to its listener.
 */
package com.dianping.nvnetwork.shark.monitor.longlink;

import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusBase;

/**
 * 上报的长链质量报告。
 */
public final class LongLinkReport extends NetStatusBase {
    public double connectLatency;
    public double resultLatency;

    public double trafficRate;

    public double connectLatencyP;  // 0 表示未上报
    public double resultLatencyP; // 0 表示未上报

    // 不参与状态判定
    public double pingLatency;

    public LongLinkReport() {
        super();
    }

    public LongLinkReport(int networkId, NetStatus status) {
        super(networkId, status);
    }

    /**
     * The network id is fixed to 1 here.
     */
    public LongLinkReport(NetStatus status) {
        super(1, status);
    }
}
