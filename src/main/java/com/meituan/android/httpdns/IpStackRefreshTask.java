/*
 * Recomputes the shared HttpDnsCore.ipStack by probing core.ipv4 and core.ipv6 with isReachable.
 * On the initial-stage run it first restores non-empty addresses saved by the prefetch task, and
 * it sleeps 5 seconds when appId is -1 or config is disabled. Each run ends by clearing
 * initialStage and refreshing.
 */
package com.meituan.android.httpdns;

/**
 * @description 刷新当前ip栈任务
 */
public final class IpStackRefreshTask implements Runnable {

    public final HttpDnsCore core;

    public IpStackRefreshTask(HttpDnsCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        //从本地存储获取上次缓存的ipV4和ipV6地址
        if (core.initialStage) {
            StorageHelper storage = core.storage;
            if (storage != null) {
                // The empty-string default means a missing key leaves the current core.ipv4
                // unchanged; only a non-empty stored value replaces it.
                String value = StorageHelper.getStorage(storage.context).getString("httpdns_ipv4", "");
                if (!StringUtils.isEmpty(value)) {
                    synchronized (core.lock) {
                        core.ipv4 = value;
                    }
                }
                String value2 = StorageHelper.getStorage(core.storage.context).getString("httpdns_ipv6", "");
                if (!StringUtils.isEmpty(value2)) {
                    synchronized (core.lock) {
                        core.ipv6 = value2;
                    }
                }
            }
            // An interrupt during the sleep is swallowed and the probe continues.
            if (HttpDnsConfig.getInstance().appId == -1 || !HttpDnsConfig.getInstance().config.enabled) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException ignored) {
                }
            }
            core.log(new StringBuilder("初始化阶段的ip stack:").append(HttpDnsCore.ipStack).toString());
        }
        // Saved so that a stack change can be detected and logged after probing.
        int originalStack = HttpDnsCore.ipStack;
        boolean currentIpv4Supported = core.isReachable(core.ipv4);
        boolean currentIpv6Supported = core.isReachable(core.ipv6);
        // Both reachable gives 2, IPv4 only gives 0, IPv6 only gives 1, and neither gives 0; a
        // result of 1 makes resolveHost skip HTTP DNS as IPv6-only.
        if (currentIpv4Supported && currentIpv6Supported) {
            HttpDnsCore.ipStack = 2;
        } else if (currentIpv4Supported) {
            HttpDnsCore.ipStack = 0;
        } else if (currentIpv6Supported) {
            HttpDnsCore.ipStack = 1;
        } else {
            HttpDnsCore.ipStack = 0;
        }
        core.log(new StringBuilder("ipv4调度地址").append(core.ipv4).append("连接").append(currentIpv4Supported ? "成功" : "失败").append(", ipv6调度地址").append(core.ipv6).append("连接").append(currentIpv6Supported ? "成功" : "失败").append(", 当前ip stack:").append(HttpDnsCore.ipStack).toString());
        if (originalStack != HttpDnsCore.ipStack) {
            // Changes are logged only after the initial stage, since the initial stage already
            // logged its starting stack.
            if (!core.initialStage) {
                core.log(new StringBuilder("ip stack变更,变更前状态:").append(originalStack).append(", 变更后状态:").append(HttpDnsCore.ipStack).toString());
            }
        }
        core.initialStage = false;
        core.refreshing = false;
    }
}
