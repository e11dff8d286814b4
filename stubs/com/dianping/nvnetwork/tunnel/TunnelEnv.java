/** Stand-in for the maker's tunnel environment: set up once before a tunnel connection; a stand-in: no tunnel engine here, so it only checks whether the tunnel library loads. */
package com.dianping.nvnetwork.tunnel;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvtunnelkit.utils.TunnelKitUtils;

public final class TunnelEnv {
    public static volatile Boolean available;

    private TunnelEnv() {}

    public static synchronized void init() {
        if (available == null) {
            available = TunnelKitUtils.isTunnelAvailable(NVGlobal.context());
        }
    }
}
