/*
 * Passes each new network quality score to N.Mr9UpVN5, but only once the library has loaded; any
 * Throwable from that call is swallowed so the listener never throws.
 */
package com.meituan.cronet.config;

import J.N;

import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.QualityListener;
import com.meituan.cronet.CronetManager;

public final class NetworkMetricsListener implements QualityListener {

    @Override
    public final void onQualityChanged(NetStatus netStatus) {
        try {
            if (CronetManager.initialized) {
                N.Mr9UpVN5(netStatus.score);
            }
        } catch (Throwable th) {
        }
    }
}
