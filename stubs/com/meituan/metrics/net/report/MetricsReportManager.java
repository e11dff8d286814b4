package com.meituan.metrics.net.report;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.model.MetricModel;

/** Stand-in for the maker's metrics SDK report manager: the channel its logs are reported on, and the send of one metric as a log on it. */
public final class MetricsReportManager {
    private static final MetricsReportManager INSTANCE = new MetricsReportManager();
    public volatile String reportChannel = "metrics";

    public static MetricsReportManager getInstance() {
        return INSTANCE;
    }

    /** Sends the metric (its JSON as the log text) through Babel on the report channel. */
    public void report(MetricModel model) {
        if (model == null) {
            return;
        }
        Babel.log(new Log.Builder(model.toString())
                .tag(model.getName())
                .value(model.getValue())
                .reportChannel(reportChannel)
                .build());
    }
}
