/*
 * Builds the same tag URL and encoded body as MetricHub, but owns a MetricReporter with batching
 * and compression turned on and logs bodies under a "self metric" label. Unlike MetricHub it does
 * not register with MetricRegistry. Its sendImmediately and flush only write a log line, so data
 * reaches the reporter only through enqueue, and sampleRateOf is answered by the same reporter.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dianping.monitor.AppInfo;
import com.dianping.monitor.MonitorLog;
import com.dianping.monitor.metric.MetricData;
import com.dianping.monitor.metric.MetricEncoder;
import com.dianping.monitor.metric.MetricReporter;
import com.dianping.monitor.metric.MetricSendCallback;
import com.dianping.monitor.metric.MetricTransport;

import java.util.ArrayList;
import java.util.List;

public final class SelfMetricHub implements MetricReporter.ReportProtocol, MetricTransport {

    public static volatile SelfMetricHub instance;
    public final ArrayList<String> commonParams = new ArrayList<>();
    public final MetricReporter reporter;

    static {
        boolean debug = CatReporter.DEBUG;
    }

    public SelfMetricHub(Context context) {
        // Positional values matching MetricHub: protocol "1", app version code, OS release, device
        // model.
        commonParams.add(String.valueOf(1));
        commonParams.add(String.valueOf(AppInfo.getVersionCode(context)));
        commonParams.add(Build.VERSION.RELEASE);
        commonParams.add(Build.MODEL);
        reporter = new MetricReporter(this);
        // Both flags are set right after the reporter is built, before the constructor returns.
        reporter.enableBatching = true;
        reporter.enableCompression = true;
    }

    @Override
    public final String buildUrl(String appId, String unionId) {
        // Same parameters as MetricHub: v=3, p set to appId, and unionId only when it is not null.
        Uri.Builder uriBuilder = Uri.parse(CatUrls.getMetricTagUrl()).buildUpon()
                .appendQueryParameter("v", String.valueOf(3));

        uriBuilder.appendQueryParameter("p", appId);
        if (unionId != null) {
            uriBuilder.appendQueryParameter("unionId", unionId);
        }

        final String url = uriBuilder.toString();
        MonitorLog.info("metric url: " + url);
        return url;
    }

    @Override
    public final String buildBody(List<MetricData> items) {
        String encode = MetricEncoder.encode(commonParams, items);
        MonitorLog.info("self metric send data: " + encode);
        return encode;
    }

    @Override
    public final void enqueue(MetricData data) {
        reporter.enqueue(data);
    }

    @Override
    public final int sampleRateOf(String metricName) {
        return reporter.sampleRateOf(metricName);
    }

    @Override
    public final void sendImmediately(MetricData data, MetricSendCallback callback) {
        // The data is dropped and the callback is never invoked, so a caller must not wait on it.
        MonitorLog.info("self monitor not support sendNow.");
    }

    @Override
    public final void flush() {
        // Nothing is flushed; queued data stays in the reporter until the reporter itself sends
        // it.
        MonitorLog.info("self monitor not support flush.");
    }
}
