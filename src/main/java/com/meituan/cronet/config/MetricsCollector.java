/*
 * Receives each request's metrics callback and submits the data to the shared reporter's executor
 * as a ReportTask, so the callback itself only hands off the work.
 */
package com.meituan.cronet.config;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

import com.meituan.cronet.nativec.CronetNativeReporter;
import com.meituan.cronet.nativec.ReportTask;

public final class MetricsCollector implements MTRequestMetricsReportAdaptor.a {

    @Override
    public final void onMetricsCollected(com.meituan.cronet.nativec.CronetNativeTypes.MetricsData reqInfo, org.chromium.meituan.net.impl.c_2 metrics) {
        CronetNativeReporter reporter = CronetNativeReporter.SingletonHolder.INSTANCE;
        reporter.executor.execute(new ReportTask(reporter, reqInfo, metrics));
    }
}
