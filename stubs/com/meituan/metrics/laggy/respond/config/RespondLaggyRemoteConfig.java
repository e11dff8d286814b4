/** Stand-in for the metrics SDK's respond-lag remote config (Gson-parsed from the "respondLaggy" Horn object). */
package com.meituan.metrics.laggy.respond.config;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public final class RespondLaggyRemoteConfig {
    public boolean enable;
    /** Milliseconds a response may take before it is taken as timed out. */
    public long timeout = 3000;
    /** Milliseconds from which a finished response counts as lag. */
    public long threshold = 200;
    public List<String> whiteList = new ArrayList<>();

    public static RespondLaggyRemoteConfig defaultConfig() {
        return new RespondLaggyRemoteConfig();
    }

    public boolean isEnable() {
        return enable;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean inWhiteList(String pageName) {
        return whiteList != null && whiteList.contains(pageName);
    }

    /** The delay since startTime (uptime millis) when it reaches the threshold, else 0. */
    public long getReportLaggyTimeByStartTime(long startTime) {
        long delay = SystemClock.uptimeMillis() - startTime;
        return delay >= threshold ? delay : 0;
    }
}
