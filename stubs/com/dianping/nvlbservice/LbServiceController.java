/** Stand-in for the maker's load-balancer service: keeps the config in force and refreshes the nodes when it enables automatic refresh. */
package com.dianping.nvlbservice;

public final class LbServiceController {
    public volatile LbConfig config = new LbConfig();

    public void applyConfig(LbConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        config = newConfig;
        if (newConfig.enabled && newConfig.autoRefresh) {
            LoadBalancerManager.getInstance().refreshNodes(0L, false);
        }
    }
}
