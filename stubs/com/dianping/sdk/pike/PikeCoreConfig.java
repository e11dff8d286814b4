/** Stand-in for the maker's Pike SDK: the tunnel's load-balancer settings; no config server reaches them, so they keep these defaults. */
package com.dianping.sdk.pike;

public final class PikeCoreConfig {
    public static volatile boolean lbEnabled = false;
    public static volatile boolean lbCheckEnabled = false;
    public static volatile String defaultHost = "";
    public static volatile String httpDnsHost = "";
    public static volatile int timeoutSeconds = 5;
    public static volatile boolean ipv6Enabled = false;

    private PikeCoreConfig() {
    }
}
