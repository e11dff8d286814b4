package com.dianping.sdk.pike.service;

import com.dianping.nvlbservice.LbServiceConfig;
import com.dianping.sdk.pike.PikeConfig2;

public final class LbConfigProvider extends LbServiceConfig {

    @Override
    public final String getHost() {
        // The lab environment uses the lab URL, and every other environment uses the normal one.
        return PikeConfig2.isLabEnv() ? PikeConfig2.labLbUrl : PikeConfig2.lbUrl;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // The timeout equals the refresh interval in ms. For example, 30 seconds gives 30000.
        return PikeConfig2.lbRefreshIntervalSeconds * 1000;
    }

}
