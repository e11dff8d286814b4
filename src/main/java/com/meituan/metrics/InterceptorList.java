/*
 * Composite interceptor that forwards onBegin and onEnd for a metric model to each entry of its
 * copy-on-write list, in list order.
 */
package com.meituan.metrics;

import com.meituan.metrics.interceptor.MetricsInterceptor;
import com.meituan.metrics.model.MetricModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorList implements MetricsInterceptor {

    /**
     * Raw list; every entry must be a MetricsInterceptor, because both loops cast each non-null
     * element to that type.
     */
    public final CopyOnWriteArrayList interceptors = new CopyOnWriteArrayList();

    @Override
    public void onBegin(MetricModel model) {
        // A null model reaches no interceptor, and null entries in the list are skipped.
        if (interceptors == null || model == null)
            return;

        for (Object object : interceptors) {
            MetricsInterceptor interceptor = (MetricsInterceptor) object;
            if (interceptor == null) {
                continue;
            }
            interceptor.onBegin(model);
        }
    }

    @Override
    public void onEnd(MetricModel model) {
        if (interceptors == null || model == null)
            return;

        for (Object object : interceptors) {
            MetricsInterceptor interceptor = (MetricsInterceptor) object;
            if (interceptor == null) {
                continue;
            }
            interceptor.onEnd(model);
        }
    }
}
