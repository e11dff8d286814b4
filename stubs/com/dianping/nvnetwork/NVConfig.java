package com.dianping.nvnetwork;

/** Stand-in for the maker's NV network: its runtime settings (defaults until a config sets them). */
public final class NVConfig {
    private static final NVConfig INSTANCE = new NVConfig();

    /** Switch the service to background mode when no activity is started. */
    public volatile boolean autoBackgroundMode = true;
    /** Run interceptors on the calling thread instead of the io scheduler. */
    public volatile boolean interceptInCallerThread;
    /** Bytes per speed unit in perf reports; 0 means 1024. */
    public volatile int speedUnit;
    /** Header that carries the trace id. */
    public volatile String traceKey = "M-TraceId";
    public volatile boolean zipEnabled;
    /** Host patterns whose http URLs are upgraded to https ("*" for all). */
    public volatile java.util.ArrayList<String> httpsHosts = new java.util.ArrayList<>();
    /** The config used when a config fetch fails. */
    public volatile NVConfig defaultConfig;

    /** Request queueing: timer period (ms), empty polls before the timer stops, longest wait (ms) in the queue. */
    public volatile int schedulerInterval = 500;
    public volatile int schedulerMaxIdleCount = 10;
    public volatile int maxQueueWaitTime = 3000;
    /** Create the tunnel services even when the tunnel kit is not available. */
    public volatile boolean tunnelInitEnabled;
    /** 2 failover, 3 HTTP only, 4 HTTP; set by config. */
    public volatile int tunnelType = 3;
    public volatile boolean tunnelEnabled;
    public volatile boolean tunnelDowngraded;
    /** Routing lists, keyed by host plus path ("*" for all). */
    public volatile java.util.List<String> tunnelHosts = new java.util.ArrayList<>();
    public volatile java.util.Set<String> failoverWhitelist = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> tunnelHostWhitelist = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> mergeHosts = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> refusedPaths = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> httpPathSuffixes = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> tcpOnlyPaths = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> failoverPaths = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> noFailoverPaths = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> httpPaths = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> failoverFirstPaths = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> largeBodyPaths = new java.util.HashSet<>();
    /** Whether the load-balancer's sampled requests carry the app's parameters, and the extra one they carry. */
    public volatile boolean nvlbParamsEnabled;
    public volatile String nvlbSampleExtra = "";
    /** Experiment tag reported with each request. */
    public volatile String abTag = "";
    /** QUIC switches and lists. */
    public volatile boolean quicEnabled;
    public volatile boolean quicEnabledWithoutTunnel;
    public volatile boolean quicTcpRttEnabled;
    public volatile boolean quicBadNetOnly;
    public volatile boolean quicLogEnabled;
    public volatile int quicMinSdkVersion = 21;
    public volatile java.util.HashSet<String> quicPaths = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> quicPathPrefixes = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> quicBlacklist = new java.util.HashSet<>();
    public volatile java.util.HashSet<String> quicBlacklistPrefixes = new java.util.HashSet<>();
    /** Body sizes (bytes) above which a request goes over HTTP. */
    public volatile int quicMaxBodySize = 100000;
    public volatile int maxBodySize = 100000;
    public volatile int largeBodyMaxSize = 1000000;
    /** Reports: shark quality metrics on, Logan logging off, and the metric sampling rate (per thousand). */
    public volatile boolean sharkMonitorEnabled;
    public volatile boolean logDisabled;
    public volatile int metricMonitorSamplingRate;

    /** Told when the tunnel is closed or reopened by config. */
    public interface TunnelSwitchListener {
        void onTunnelSwitch(boolean closeTunnel);
    }

    public int getTunnelType() {
        return tunnelType;
    }

    public static NVConfig getInstance() {
        return INSTANCE;
    }
}
