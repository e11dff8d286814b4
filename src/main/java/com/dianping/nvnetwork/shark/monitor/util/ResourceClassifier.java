/*
 * Maps a request host to a category code using host lists from NetMonitorConfig: 4 for
 * configuration hosts, 2 for image hosts, 3 for file hosts, 1 for other API hosts, and -1 for
 * empty or blacklisted hosts.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

import java.util.HashSet;

public final class ResourceClassifier {

    public static int classify(String host) {
        if (TextUtils.isEmpty(host)) return -1;
        // The checks run in order, so a host in both the conf and img lists yields 4. The
        // blacklist is consulted only after these lists, so a blacklisted image host still yields
        // 2.
        if (ResourceType.CONF.matches(host)) return 4;
        if (ResourceType.IMG.matches(host)) return 2;
        if (ResourceType.FILE.matches(host)) return 3;
        HashSet<String> apiHostBlackList = NetMonitorConfig.getInstance().apiHostBlackList;
        if (apiHostBlackList != null && apiHostBlackList.contains(host)) return -1;
        return 1;
    }

    public enum ResourceType {
        CONF("conf") {
            @Override
            public boolean matches(String host) {
                // 判断域名是否在配置列表中
                if (NetMonitorConfig.getInstance().confHostList != null) {
                    return NetMonitorConfig.getInstance().confHostList.contains(host);
                }
                return false;
            }
        },

        IMG("img") {
            @Override
            public boolean matches(String host) {
                // A null list means that no host matches this type.
                if (NetMonitorConfig.getInstance().imgHostList != null) {
                    return NetMonitorConfig.getInstance().imgHostList.contains(host);
                }
                return false;
            }
        },

        FILE("file") {
            @Override
            public boolean matches(String host) {
                if (NetMonitorConfig.getInstance().fileHostList != null) {
                    return NetMonitorConfig.getInstance().fileHostList.contains(host);
                }
                return false;
            }
        };

        ResourceType(String name) {
            name.toLowerCase();
        }

        public abstract boolean matches(String host);
    }
}
