/*
 * Sends metric maps to a MetricRecorder built on MapContext.context, either directly or sampled,
 * and builds page keys through the Statistics SDK when it is usable, otherwise locally.
 */
package com.sankuai.meituan.mapfoundation.datacollector;

import android.content.Context;

import com.dianping.monitor.impl.MetricRecorder;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.msi.lib.map.utils.report.MetricReport;
import com.sankuai.meituan.mapfoundation.base.MapContext;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 地图数据上报的统一入口.
 */
public final class DataCollector {

    public static int reportId;
    public static boolean ready;

    static {
        // ready is true only if Statistics.isInitialized() runs without throwing; any Throwable,
        // linkage errors included, sets it false.
        try {
            Statistics.isInitialized();
            ready = true;
        } catch (Throwable e) {
            ready = false;
        }

    }

    public static String getPageKey(Context context) {
        if (!ready) {
            // The local key is the class simple name plus the hash code, so a MainActivity with
            // hashCode 42 gives "MainActivity42"; a null context gives "".
            return context == null ? "" : context.getClass().getSimpleName() + context.hashCode();
        } else {
            return AppUtil.generatePageInfoKey(context);
        }
    }

    public static void report(int id, MetricReport msg) {
        // msg must be non-null; a null or empty metrics map sends nothing, and so does a null
        // MapContext.context.
        Map bs = msg.metrics;
        if (bs == null || bs.isEmpty()) {
            return;
        }
        Context context = MapContext.context;
        if (context != null) {
            MetricRecorder metricRecorder = new MetricRecorder(id, context);

            Map<String, String> valuesM = msg.tags;
            if (valuesM != null && !valuesM.isEmpty()){
                for (String key : msg.tags.keySet()) {
                    metricRecorder.addTag(key, msg.tags.get(key));
                }
            }

            for (String key : msg.metrics.keySet()) {
                // Tags are added first, then each metric value is sent as a single-element list.
                metricRecorder.addMetric(key, Collections.singletonList(msg.metrics.get(key)));
            }
            metricRecorder.send();
        }
    }

    public static void reportSampled(MetricReport msg, double sampleRate) {
        // nextDouble(0, 1) lies in [0, 1), so sampleRate 0.25 passes about a quarter of calls, 1
        // or more always passes, and 0 or less never does.
        boolean pass = ThreadLocalRandom.current().nextDouble(0, 1) < sampleRate;
        if (pass) {
            report(414, msg);
        }
    }

}
