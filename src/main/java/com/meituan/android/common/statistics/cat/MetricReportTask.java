/*
 * Sends one single-value metric when run on CatMonitor's executor: it builds a MetricRecorder,
 * adds the value under the given name, and tags it with os, the SDK version and, if the channel's
 * merged environment has a non-empty one, the app name, then calls send. Without a context nothing
 * is sent, and any exception is swallowed so the executor thread keeps running.
 */
package com.meituan.android.common.statistics.cat;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.MetricRecorder;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.channel.ChannelManager;

import java.util.Arrays;
import java.util.Map;

public final class MetricReportTask implements Runnable {
    private static final String METRIC_NAME_SDK_VERSION = "sdk_ver";
    public final CatMonitor owner;
    public final String name;
    public final float value;

    public MetricReportTask(CatMonitor owner, String name, float value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void run() {
        try {
            Context context = Statistics.getContext();
            MetricRecorder recorder = (context == null) ? null : new MetricRecorder(82, context);
            if (recorder == null) return;
            // Arrays.asList boxes the single float, so the metric carries exactly one sample.
            recorder.addMetric(name, Arrays.asList(value));
            recorder.addTag("os", "android");
            recorder.addTag(METRIC_NAME_SDK_VERSION, "4.126.2");
            ChannelManager channel = StatisticsManager.SingletonHolder.INSTANCE.getChannel();
            Map<String, String> envInfo = (channel == null) ? null : channel.mergeEnvironment();
            if (envInfo != null) {
                String appName = envInfo.get("appnm");
                if (!TextUtils.isEmpty(appName)) {
                    recorder.addTag("appnm", appName);
                }
            }
            recorder.send();
        } catch (Exception ignored) {
        }
    }
}
