/** Stand-in for the maker's JS bridge GlobalPike.getTunnelState answer. */
package com.meituan.msi.pike;

public class PikeTunnelResponse {
    public boolean isReady;
}
