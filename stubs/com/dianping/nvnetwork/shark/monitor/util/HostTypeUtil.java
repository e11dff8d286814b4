/** Stand-in for the maker's network SDK (NV): the kind of host a request goes to, from NetMonitorConfig's host lists (1 API, 2 image, 3 file, 4 config, 0 none). */
package com.dianping.nvnetwork.shark.monitor.util;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

public final class HostTypeUtil {
    private HostTypeUtil() {
    }

    public static int getHostType(String host) {
        if (host == null) {
            return 0;
        }
        NetMonitorConfig config = NetMonitorConfig.getInstance();
        if (config.confHostList.contains(host)) {
            return 4;
        }
        if (config.imgHostList.contains(host)) {
            return 2;
        }
        if (config.fileHostList.contains(host)) {
            return 3;
        }
        return config.apiHostBlackList.contains(host) ? 0 : 1;
    }
}
