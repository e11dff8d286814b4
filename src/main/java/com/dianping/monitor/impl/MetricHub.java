/*
 * Builds the upload URL and encoded body for metric batches, and passes queueing, sampling
 * lookups, immediate sends and flushes to one MetricReporter that it creates with itself as the
 * reporter's protocol. The constructor fills commonParams once, and MetricEncoder.encode receives
 * that list with every batch. Construction also adds a weak reference to this hub to the shared
 * MetricRegistry's listeners, so the registry's list alone does not keep the hub alive.
 * MetricRecorder creates the single shared instance lazily.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dianping.monitor.AppInfo;
import com.dianping.monitor.MonitorLog;
import com.dianping.monitor.metric.MetricData;
import com.dianping.monitor.metric.MetricEncoder;
import com.dianping.monitor.metric.MetricRegistry;
import com.dianping.monitor.metric.MetricReporter;
import com.dianping.monitor.metric.MetricSendCallback;
import com.dianping.monitor.metric.MetricTransport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MetricHub implements MetricReporter.ReportProtocol, MetricTransport {

    /**
     * Assigned by MetricRecorder.resolveTransport under double-checked locking; volatile lets
     * other threads see the fully built hub.
     */
    public static volatile MetricHub instance;
    public final ArrayList<String> commonParams = new ArrayList<>();
    public final MetricReporter reporter;

    static {
        boolean debug = CatReporter.DEBUG;
    }

    public MetricHub(Context context) {
        // The values are positional: protocol "1", app version code, OS release, device model, in
        // that order.
        commonParams.add(String.valueOf(1));
        commonParams.add(String.valueOf(AppInfo.getVersionCode(context)));
        commonParams.add(Build.VERSION.RELEASE);
        commonParams.add(Build.MODEL);
        reporter = new MetricReporter(this);
        // 以弱引用注册到全局 registry
        MetricRegistry registry = MetricRegistry.instance;
        // Locks on the registry object itself so this add cannot interleave with other threads
        // that hold the same lock.
        synchronized (registry) {
            registry.listeners.add(new WeakReference(this));
        }
    }

    @Override
    public final String buildUrl(String appId, String unionId) {
        // With appId "10" and unionId "u1", the tag URL gains v=3, then p=10, then unionId=u1. A
        // null unionId omits that parameter, but an empty string still adds "unionId=".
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
        MonitorLog.info("metric send data: " + encode);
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
        reporter.sendImmediately(data, callback);
    }

    @Override
    public final void flush() {
        // Drains the reporter's cache with flushCache before calling sendCache, in that order.
        MetricReporter reporter = this.reporter;
        Objects.requireNonNull(reporter);
        MonitorLog.info("metric flush.");
        reporter.flushCache();
        reporter.sendCache();
    }
}
