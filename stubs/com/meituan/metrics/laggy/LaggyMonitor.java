/**
 * Stand-in for the metrics SDK's lag monitor: the lag threshold and report cap from the remote
 * config, the started checkers by id with the lag reports each may still send, and the current one.
 */
package com.meituan.metrics.laggy;

import com.meituan.metrics.FlagBase;

import java.util.concurrent.ConcurrentHashMap;

public final class LaggyMonitor extends FlagBase {
    private static final LaggyMonitor INSTANCE = new LaggyMonitor();
    public int lagThreshold;
    public int maxReportCallstackTimes;
    public LaggyChecker checker;
    public final ConcurrentHashMap<Integer, LaggyChecker> checkers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Integer> reportTimesMap = new ConcurrentHashMap<>();

    private LaggyMonitor() {
    }

    public static LaggyMonitor getInstance() {
        return INSTANCE;
    }

    /** Uses up one of the lag reports left to the checker; false when none is left. */
    public synchronized boolean takeReportTime(int checkerId) {
        Integer left = reportTimesMap.get(checkerId);
        if (left == null || left <= 0) {
            return false;
        }
        reportTimesMap.put(checkerId, left - 1);
        return true;
    }
}
