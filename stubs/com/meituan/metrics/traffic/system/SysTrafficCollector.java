/** Stand-in for the metrics SDK's system traffic collector: the bytes this app's uid received and sent since the collector was made (TrafficStats). */
package com.meituan.metrics.traffic.system;

import android.content.Context;
import android.net.TrafficStats;

public final class SysTrafficCollector {
    public final int uid;
    public final long baseRx;
    public final long baseTx;
    public volatile long rxBytes;
    public volatile long txBytes;

    public SysTrafficCollector(Context context) {
        this.uid = context.getApplicationInfo().uid;
        this.baseRx = Math.max(0L, TrafficStats.getUidRxBytes(uid));
        this.baseTx = Math.max(0L, TrafficStats.getUidTxBytes(uid));
    }

    /** Reads the counters again; an unsupported counter (-1) leaves the last value. */
    public void update() {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx >= 0) {
            rxBytes = Math.max(0L, rx - baseRx);
        }
        if (tx >= 0) {
            txBytes = Math.max(0L, tx - baseTx);
        }
    }
}
