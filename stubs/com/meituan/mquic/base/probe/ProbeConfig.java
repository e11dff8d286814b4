/** Stand-in for the maker's QUIC SDK: the network probe settings (probing off until a config turns it on). */
package com.meituan.mquic.base.probe;

public final class ProbeConfig {
    private static final ProbeConfig INSTANCE = new ProbeConfig();

    public volatile boolean probeEnabled;
    public volatile boolean udpCheckEnabled;
    /** Largest UDP minus TCP loss rate at which QUIC is still used. */
    public volatile double maxLossRateDiff = 0.05;

    private ProbeConfig() {
    }

    public static ProbeConfig getInstance() {
        return INSTANCE;
    }
}
