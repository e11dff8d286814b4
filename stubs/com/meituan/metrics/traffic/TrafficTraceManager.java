package com.meituan.metrics.traffic;

import com.meituan.metrics.util.TimeUtil;

/** Stand-in for the maker's metrics SDK traffic trace manager: when this process cold-started. */
public final class TrafficTraceManager {
    public static final LaunchDateTracker launchDateTracker = new LaunchDateTracker();

    private TrafficTraceManager() {
    }

    /** Notes the date of this process's cold start when the class is first used. */
    public static final class LaunchDateTracker {
        private final String coldStartDate = TimeUtil.currentSysDate();

        public String getLastColdStartDate() {
            return coldStartDate;
        }
    }
}
