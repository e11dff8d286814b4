/** Stand-in for the maker's Pike SDK: its remote-controlled switches and limits; no config server reaches them, so they keep these defaults. */
package com.dianping.sdk.pike;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PikeRemoteConfig {
    /** 0 release, 1 lab, 2 beta, 3 stage. */
    public static volatile int envType = 0;
    public static volatile boolean labTunnelEnabled = false;
    public static volatile String lbUrl = "";
    public static volatile String labLbUrl = "";
    public static volatile int lbRefreshIntervalSeconds = 30;
    public static volatile int lbFetchInterval = 30;
    public static volatile boolean ipv6Enabled = false;
    public static volatile int connectionOption = 0;
    /** 5: gzip the packet bodies. */
    public static volatile int compressType = -1;
    public static volatile long maxHeartBeatMisses = 3;
    public static volatile int maxLoginTimes = 3;

    public static volatile boolean enableAliasSet = false;
    /** Business ids whose alias list the server reply replaces even with the alias set on. */
    public static final Set<String> directAliasBizIds = new CopyOnWriteArraySet<>();

    public static volatile boolean clearAckInfoOnLogin = false;
    public static volatile boolean enableRrpcAckLoop = false;
    public static volatile boolean rrpcTimeoutDisabled = false;
    public static volatile boolean rrpcTopicReportEnabled = true;
    public static volatile boolean syncOffsetRecordEnabled = false;
    public static volatile boolean reliableSendEnabled = false;
    public static volatile long reliableSendTimeout = 10000L;
    public static volatile int reliableSendRetryCount = 3;

    private PikeRemoteConfig() {
    }

    public static boolean isLabEnv() {
        return envType == 1;
    }

    public static boolean isLabTunnelEnabled() {
        return labTunnelEnabled && isLabEnv();
    }
}
