/** Stand-in for the maker's load-balancer service: the services whose servers a client asks for. */
package com.dianping.nvlbservice;

public enum LbServiceType {
    PIKE,
    PIKE_IPV6
}
