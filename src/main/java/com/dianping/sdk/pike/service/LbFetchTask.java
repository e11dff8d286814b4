/*
 * Runnable that drives load-balancer address lookup. If the LB is already available, it schedules
 * the address fetcher again using PikeRemoteConfig.lbFetchInterval multiplied by 1000, so 30
 * becomes 30000. Otherwise it logs the process suffix and asks the LBS client to refresh its
 * nodes.
 */
package com.dianping.sdk.pike.service;

import com.sankuai.common.utils.ProcessUtils;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;

/**
 * 触发负载均衡地址的获取。
 */
public final class LbFetchTask implements Runnable {
    public final PikeTunnelAddresses service;

    public LbFetchTask(PikeTunnelAddresses service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Both the fetcher and the client may be null, so each branch checks before use and
        // quietly does nothing when its collaborator is absent.
        if (service.isLbAvailable()) {
            if (service.addressFetcher != null) {
                service.addressFetcher.requestDelayed(PikeRemoteConfig.lbFetchInterval * 1000);
            }
        } else {
            PikeLog.log("PikeTunnelService", "pike lbService fetch, process suffix: " + ProcessUtils.getProcessSuffix());
            if (service.lbsClient != null) {
                service.lbsClient.refreshNodes(0L, true);
            }
        }
    }
}
