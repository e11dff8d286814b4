/** Stand-in for Logan's statistics update: counts one write result. */
package com.dianping.networklog.monitor;

public final class LogStatsUpdate implements Runnable {
    public final LogStats stats;
    public final int logType;
    public final int status;

    public LogStatsUpdate(LogStats stats, int logType, int status) {
        this.stats = stats;
        this.logType = logType;
        this.status = status;
    }

    @Override
    public void run() {
        stats.count(logType, status);
    }
}
