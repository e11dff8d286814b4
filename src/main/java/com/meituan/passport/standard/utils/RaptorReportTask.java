/*
 * A Runnable that MonitorReporter.report starts on its own thread. It records one metric named by
 * type with the single value. It tags the metric first with extras and then with the common
 * platform and version params, and sends it right away. Any exception is caught and logged as a
 * warning, so the thread ends without rethrowing.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.MetricRecorder;
import com.dianping.monitor.metric.MetricSendCallback;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.uuid.GetUUID;

import java.util.Arrays;
import java.util.Map;

public final class RaptorReportTask implements Runnable {

    public final String type;
    public final double value;
    /**
     * Raw map that may be null, in which case addParams adds no tags.
     */
    public final Map extras;

    //构造函数
    public RaptorReportTask(String type, double value, Map extras) {
        this.type = type;
        this.value = value;
        this.extras = extras;
    }

    @Override
    public final void run() {
        try {
            int appId = NVGlobal.appId();
            Context context = com.meituan.android.singleton.c_2.a;
            // 优先使用缓存的uuid，没有则重新获取并缓存
            String uuid;
            // Uses the UUID cached in MonitorReporter when there is one. A null lookup result is
            // cached as "", so the next task looks it up again.
            if (!TextUtils.isEmpty(MonitorReporter.uuid)) {
                uuid = MonitorReporter.uuid;
            } else {
                uuid = GetUUID.getInstance().getUUID(com.meituan.android.singleton.c_2.a);
                if (uuid == null) {
                    uuid = "";
                }
                MonitorReporter.uuid = uuid;
            }
            MetricRecorder recorder = new MetricRecorder(appId, context, uuid);
            // The double is narrowed to float, so values beyond float precision are rounded.
            recorder.addMetric(type, Arrays.asList((float) value));
            MonitorReporter.addParams(recorder, extras);
            MonitorReporter.addParams(recorder, MonitorReporter.getCommonParams(com.meituan.android.singleton.c_2.a));
            recorder.sendNow(new MetricSendCallback() {
                @Override
                public final void a() {
                    PassportLogger.warn("BabelUtil", ",reportRaptor上报失败", "type = " + type);
                }
            });
        } catch (Exception e) {
            // Catches failures from the app id, UUID, recorder and send steps alike.
            PassportLogger.warn("BabelUtil", ",reportRaptor上报异常", "e = " + e.getMessage());
        }
    }
}
