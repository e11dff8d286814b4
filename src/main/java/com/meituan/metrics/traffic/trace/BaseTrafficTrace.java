/*
 * Supplies do-nothing defaults for traffic traces that take intercepted records and stats updates.
 * Subclasses override only the callbacks they use. Unless overridden, fetchTraces returns an empty
 * string.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.metrics.NamedFlag;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.listener.DataListener;
import com.meituan.metrics.traffic.listener.StatsUpdateListener;
import com.meituan.metrics.util.NetworkTrafficStats;

public class BaseTrafficTrace extends NamedFlag implements DataListener, StatsUpdateListener {

    public BaseTrafficTrace(String name) {
        super(name);
    }

    @Override
    public void onTrafficIntercepted(TrafficRecord record, int source) {

    }

    public void onNameChanged(String newName) {

    }

    @Override
    public void onStatsUpdated(NetworkTrafficStats stats, boolean origin) {

    }

    public void onStop() {

    }

    public void saveTraceToStorage() {

    }

    /**
     * An empty string is the default result, so callers get a non-null object even from traces
     * that store nothing.
     */
    public Object fetchTraces(TraceSQLHelper.TrafficDbType type, long startTime, long endTime) {
        return "";
    }
}
