/** Stand-in for the metrics SDK's interceptor: told when a metric model begins and ends. */
package com.meituan.metrics.interceptor;

import com.meituan.metrics.model.MetricModel;

public interface MetricsInterceptor {
    void onBegin(MetricModel model);

    void onEnd(MetricModel model);
}
