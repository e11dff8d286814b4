package com.meituan.android.common.statistics.cat;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.r;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.channel.ChannelManager;

import java.util.Arrays;
import java.util.Map;

/**
 * Reports one metric value tagged with os, the SDK version and, when known, the app name.
 */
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
        // Any exception drops the metric silently, so the shared executor thread keeps running.
        try {
            Context context = Statistics.getContext();
            // Without a context, nothing is reported.
            r recorder = (context == null) ? null : new r(82, context);
            if (recorder == null) return;
            // The single value is wrapped in a one-element list.
            recorder.b(name, Arrays.asList(value));
            recorder.a("os", "android");
            recorder.a(METRIC_NAME_SDK_VERSION, "4.126.2");
            ChannelManager channel = StatisticsManager.SingletonHolder.INSTANCE.getChannel();
            Map<String, String> envInfo = (channel == null) ? null : channel.mergeEnvironment();
            if (envInfo != null) {
                String appName = envInfo.get("appnm");
                // The appnm tag is added only when it is non-empty.
                if (!TextUtils.isEmpty(appName)) {
                    recorder.a("appnm", appName);
                }
            }
            recorder.d();
        } catch (Exception ignored) {
        }
    }
}
