package com.meituan.metrics.traffic.trace;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.traffic.TrafficRecord;

/** Stand-in for the maker's metrics SDK: traffic summed per page (the page last shown when it arrived). */
public final class PageTrafficTrace extends HostDetailTraceBase {

    public PageTrafficTrace() {
        super("page", "page");
    }

    @Override
    public void onTrafficIntercepted(TrafficRecord record, int source) {
        if (!done) {
            return;
        }
        recordTraffic(AppBus.lastPageName, record);
    }
}
