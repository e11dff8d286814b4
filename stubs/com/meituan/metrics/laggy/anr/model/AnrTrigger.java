/** Stand-in for the metrics SDK's ANR source: the lag checker's watchdog, or the exit info of the last process. */
package com.meituan.metrics.laggy.anr.model;

public enum AnrTrigger {
    WATCH_DOG,
    EXIT_INFO
}
