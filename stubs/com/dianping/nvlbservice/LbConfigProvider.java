/** Stand-in for the maker's load-balancer service: where the current load-balancer config comes from. */
package com.dianping.nvlbservice;

public interface LbConfigProvider {
    LbConfig provideConfig();
}
