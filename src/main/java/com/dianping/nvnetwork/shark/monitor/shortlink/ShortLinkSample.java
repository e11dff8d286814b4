/*
 * Carries one short-link quality reading as a NetStatus together with min, max and mean RTT and
 * jitter.
 */
package com.dianping.nvnetwork.shark.monitor.shortlink;

import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusBase;

public final class ShortLinkSample extends NetStatusBase {

    public double minRtt;
    public double maxRtt;
    public double meanRtt;

    public double jitter;

    public ShortLinkSample() {

    }

    public ShortLinkSample(NetStatus netQuality) {
        // Passes 4 as the first NetStatusBase argument.
        super(4, netQuality);
    }

    public ShortLinkSample(int sourceType, NetStatus netQuality, long timestamp) {
        // Passes 1 as the first NetStatusBase argument.
        super(1, netQuality);
    }
}
