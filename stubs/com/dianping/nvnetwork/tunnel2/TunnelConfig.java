package com.dianping.nvnetwork.tunnel2;

/** Stand-in for the network SDK's tunnel config (set by the maker's config service, unreachable here): whether requests take the alternate host, whether the IoT model is on. */
public final class TunnelConfig {
    public static volatile boolean useAlternateHost = false;
    public static volatile boolean iotModelEnabled = false;

    private TunnelConfig() {
    }
}
