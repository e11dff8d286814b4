/** Stand-in for the maker's load-balancer service: where a client asks for its servers, whether it may, and how long it waits (ms). */
package com.dianping.nvlbservice;

public abstract class LbServiceConfig {
    public abstract String getHost();

    public abstract boolean isEnabled();

    public abstract int getTimeout();
}
