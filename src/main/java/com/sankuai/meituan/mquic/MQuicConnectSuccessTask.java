/*
 * Runnable that logs the socket's cid as a successful QUIC connection and reports an
 * "mquic_connect" monitor event, passing costMs as the duration field.
 */
package com.sankuai.meituan.mquic;

import com.dianping.nvtunnelkit.ext.monitor.TunnelMonitor;

/**
 * MQUIC连接状态 指标上报
 */
public final class MQuicConnectSuccessTask implements Runnable {

    public final MQuicSocketImpl socket;
    public final int costMs;

    public MQuicConnectSuccessTask(MQuicSocketImpl socket, int costMs) {
        this.socket = socket;
        this.costMs = costMs;
    }

    @Override
    public void run() {
        // Any exception from logging or reporting is swallowed, so the task never throws into the
        // thread running it.
        try {
            MQuicLog.logWarn("MQuicSocketImplCid", "quic connect success dcid " + socket.cid);
            TunnelMonitor.monitor.pv4(0, "mquic_connect",
                    0,
                    5,
                    200,
                    10,
                    10,
                    costMs,
                    "",
                    "",
                    100
            );
        } catch (Exception e) {
        }
    }

}
