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

    /** Told when the tunnel is closed or reopened by config. */
    public interface TunnelSwitchListener {
        void onTunnelSwitch(boolean closeTunnel);
    }

    public static NVConfig getInstance() {
        return INSTANCE;
    }
}
