/** Stand-in for the maker's JS bridge data object GetNetworkTimeResponse: the fields its callers use. */
package com.meituan.msi.api.time;


public class GetNetworkTimeResponse {
    public long deviceStartupTime;
    public long deviceTime;
    public long systemSleepTime;
    public long timestamp;
}
