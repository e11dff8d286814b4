/*
 * Sends a monitoring event down two paths. report turns params into JSON and logs it with a tag,
 * value and extras. Unless disableRaptor is set, it then starts a new thread that runs
 * RaptorReportTask, which uses the static uuid cache, getCommonParams and addParams.
 * reportWithSampleRate checks the rate first, then makes sure StdMonitorHornUtils is registered
 * and takes the disableReportRaptor switch from its config. The static fields are caches shared by
 * every caller without locking.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;
import android.os.Build;

import com.dianping.monitor.impl.MetricRecorder;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.google.gson.Gson;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MonitorReporter {

    /**
     * RaptorReportTask fills this after its first UUID lookup. While it is empty, each task looks
     * the UUID up again.
     */
    public static String uuid = "";
    /**
     * Built on the first getCommonParams call and reused after that.
     */
    public static HashMap commonParams;

    public MonitorReporter() {
    }

    //判断是否参数为空，如果不为空，则add tag，进行赋值
    public static void addParams(MetricRecorder recorder, Map extraMap) {
        boolean check;
        // The three conditions overlap. check ends up true for null or empty maps, and then
        // nothing is added.
        if (extraMap != null && !extraMap.isEmpty() && extraMap.size() != 0) {
            check = false;
        } else {
            check = true;
        }

        if (!check) {
            // Values go through String.valueOf, so a null value becomes "null". Keys are cast to
            // String, so a non-String key throws ClassCastException.
            for (Map.Entry entry : (Set<Map.Entry>) extraMap.entrySet()) {
                recorder.addTag((String) entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

    }

    public static Map getCommonParams(Context context) {
        // The map is built only once, so appVersion comes from whichever context the first call
        // passed.
        if (commonParams == null) {
            commonParams = new HashMap();
            commonParams.put("platform", "android");
            commonParams.put("appVersion", ByteUtils.getAppVersion(context));
            commonParams.put("osVersion", Build.VERSION.RELEASE);
        }

        return commonParams;
    }

    public static void report(String channel, Map<String, Object> params, double value, Map<String, Object> extras, boolean disableRaptor) {
        String str = null;
        try {
            // If Gson throws, str stays null and the log is still sent with a null message.
            str = new Gson().toJson(params);
        } catch (Exception e) {}
        Babel.log(new Log.Builder(str)
                .tag(channel)
                .value(value)
                .optional(extras)
                .generalChannelStatus(true)
                .build());


        if (!disableRaptor) {
            // Every report that is not disabled starts its own thread, so the send never blocks
            // the caller.
            Thread thread = Jarvis.newThread("reportRaptor", new RaptorReportTask(channel, value, extras));
            thread.start();
        }

    }



    public static void reportWithSampleRate(String channel, Map<String, Object> params, double value, Map<String, Object> extras, double sampleRate) {
        // Only rates in the range (0, 1] go through. For example, 0.5 is sent, while 0 or 1.5 are
        // dropped with no report. extras must be non-null and mutable, because "$sr" is written
        // into the caller's map.
        if (!(sampleRate <= 0) && !(sampleRate > 1)) {
            extras.put("$sr", sampleRate);
            // This returns at once after the first call, so the switch read next is whatever
            // config has been parsed by then.
            StdMonitorHornUtils.registerHorn();
            MonitorReporter.report(channel, params, value, extras, StdMonitorHornUtils.config.disableReportRaptor);
        }
    }

}
