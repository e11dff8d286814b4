/** Stand-in for the maker's QUIC SDK: the network probe settings (probing off until a config turns it on). */
package com.meituan.mquic.base.probe;

public final class ProbeConfig {
    private static final ProbeConfig INSTANCE = new ProbeConfig();

    public volatile boolean enabled;
    /** Compare UDP with TCP loss before a request takes QUIC. */
    public volatile boolean udpCheckEnabled;
    /** Largest UDP minus TCP loss rate at which UDP still counts as usable. */
    public volatile double lossRateThreshold = 0.05;
    public volatile int packetCount = 10;
    public volatile long packetSize = 64;
    public volatile long timeoutMs = 3000;
    public volatile long probeIntervalMs = 300000;
    /** How long a stored probe result stays valid. */
    public volatile long resultExpireMs = 300000;

    private ProbeConfig() {
    }

    public static ProbeConfig getInstance() {
        return INSTANCE;
    }
}
