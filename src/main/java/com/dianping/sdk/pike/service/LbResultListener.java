/*
 * Load-balancer callback that marks LbServiceDelegate as available only when the lab environment
 * is active and the update succeeded, then logs the result.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvlbservice.LoadBalancer;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;

public final class LbResultListener implements LoadBalancer.Callback2 {

    @Override
    public final void onUpdated(boolean success) {
        LbServiceDelegate.available = PikeRemoteConfig.isLabEnv() && success;
        PikeLog.info("PikeLabLBServiceDelegate", "请求接入点结果: success - " + success);
    }

}
