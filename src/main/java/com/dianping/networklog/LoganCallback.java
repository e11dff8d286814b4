/*
 * Empty stats task callback, handed to LogStatsTask when LoganInitTask runs.
 */
package com.dianping.networklog;

import com.dianping.networklog.monitor.LogStats;

public final class LoganCallback implements LogStats.TaskCallback {
}
