/*
 * Load-balancer configuration read from PikeRemoteConfig: the lab or normal lb URL as host, always
 * enabled, and a timeout equal to the refresh interval.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvlbservice.LbServiceConfig;
import com.dianping.sdk.pike.PikeRemoteConfig;

public final class LbConfigProvider extends LbServiceConfig {

    @Override
    public final String getHost() {
        return PikeRemoteConfig.isLabEnv() ? PikeRemoteConfig.labLbUrl : PikeRemoteConfig.lbUrl;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // The interval is in seconds and is converted to milliseconds, so 30 gives 30000.
        return PikeRemoteConfig.lbRefreshIntervalSeconds * 1000;
    }

}
