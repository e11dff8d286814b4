/** Stand-in for the maker's NV network: how a request uses the response cache (DISABLED none; NORMAL, HOURLY and DAILY are the mapi cache classes by age; SERVICE and CRITICAL keep replies, CRITICAL reads them when the network fails). */
package com.dianping.nvnetwork.cache;

public enum CacheType {
    DISABLED,
    NORMAL,
    HOURLY,
    DAILY,
    SERVICE,
    CRITICAL
}
