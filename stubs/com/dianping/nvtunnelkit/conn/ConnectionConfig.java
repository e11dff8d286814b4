package com.dianping.nvtunnelkit.conn;

/**
 * Stand-in for the maker's tunnel-kit connection settings: an immutable-by-convention copy of a
 * Builder (pool size, racing, timeouts, health check, lifetime, connection type/mode, tag).
 */
public class ConnectionConfig {
    public final int maxConnections;
    public final int minConnections;
    public final boolean racingEnabled;
    public final long racingDelay;
    public final long connectTimeout;
    public final long readTimeout;
    public final long pingInterval;
    public final boolean healthCheckEnabled;
    public final long healthCheckInterval;
    public final long healthCheckTimeout;
    public final double healthCheckThreshold;
    public final int healthCheckMinSamples;
    public final int healthCheckMaxSamples;
    public final long idleTimeout;
    public final long heartbeatInterval;
    public final long maxLifetime;
    public final boolean connectionCheckEnabled;
    public final boolean reportEnabled;
    public final int connectionMode;
    public final boolean fastFailEnabled;
    public final int connectionType;
    public String tag;
    /** Set once the connection using this config has been closed. */
    public volatile boolean closed;

    public ConnectionConfig(Builder b) {
        maxConnections = b.maxConnections;
        minConnections = b.minConnections;
        racingEnabled = b.racingEnabled;
        racingDelay = b.racingDelay;
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        pingInterval = b.pingInterval;
        healthCheckEnabled = b.healthCheckEnabled;
        healthCheckInterval = b.healthCheckInterval;
        healthCheckTimeout = b.healthCheckTimeout;
        healthCheckThreshold = b.healthCheckThreshold;
        healthCheckMinSamples = b.healthCheckMinSamples;
        healthCheckMaxSamples = b.healthCheckMaxSamples;
        idleTimeout = b.idleTimeout;
        heartbeatInterval = b.heartbeatInterval;
        maxLifetime = b.maxLifetime;
        connectionCheckEnabled = b.connectionCheckEnabled;
        reportEnabled = b.reportEnabled;
        connectionMode = b.connectionMode;
        fastFailEnabled = b.fastFailEnabled;
        connectionType = b.connectionType;
        tag = b.tag;
    }

    public static class Builder {
        public int maxConnections = 1;
        public int minConnections;
        public boolean racingEnabled;
        public long racingDelay;
        public long connectTimeout = 15000;
        public long readTimeout = 25000;
        public long pingInterval;
        public boolean healthCheckEnabled;
        public long healthCheckInterval;
        public long healthCheckTimeout;
        public double healthCheckThreshold;
        public int healthCheckMinSamples;
        public int healthCheckMaxSamples;
        public long idleTimeout;
        public long heartbeatInterval;
        public long maxLifetime = Long.MAX_VALUE;
        public boolean connectionCheckEnabled;
        public boolean reportEnabled;
        public int connectionMode = 1;
        public boolean fastFailEnabled;
        public int connectionType;
        public String tag;

        public Builder() {
        }

        /** Starts from the values of an existing config. */
        public Builder(ConnectionConfig c) {
            maxConnections = c.maxConnections;
            minConnections = c.minConnections;
            racingEnabled = c.racingEnabled;
            racingDelay = c.racingDelay;
            connectTimeout = c.connectTimeout;
            readTimeout = c.readTimeout;
            pingInterval = c.pingInterval;
            healthCheckEnabled = c.healthCheckEnabled;
            healthCheckInterval = c.healthCheckInterval;
            healthCheckTimeout = c.healthCheckTimeout;
            healthCheckThreshold = c.healthCheckThreshold;
            healthCheckMinSamples = c.healthCheckMinSamples;
            healthCheckMaxSamples = c.healthCheckMaxSamples;
            idleTimeout = c.idleTimeout;
            heartbeatInterval = c.heartbeatInterval;
            maxLifetime = c.maxLifetime;
            connectionCheckEnabled = c.connectionCheckEnabled;
            reportEnabled = c.reportEnabled;
            connectionMode = c.connectionMode;
            fastFailEnabled = c.fastFailEnabled;
            connectionType = c.connectionType;
            tag = c.tag;
        }
    }
}
