package com.meituan.metrics.laggy.anr.model;

/** Stand-in for the metrics SDK's ANR trigger: what found the ANR. */
public enum AnrTrigger {
    /** Found in the system's record of how the process last exited. */
    EXIT_INFO
}
