/*
 * Runs one pv report on CatMonitor's executor: it adds runtime fields to the event's JSON and
 * passes everything to the owner's OneIdMonitor through pv4. The added fields come from SntpClock,
 * the channel's merged environment, AppLaunchBuilder, a fresh UUID, the owner's active duration
 * and log sequence, and the stat_report_stage counter in CacheMonitor. owner.monitor is read only
 * when the task runs, so the task relies on reportPv queueing it only after monitor is set.
 */
package com.meituan.android.common.statistics.cat;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.innerdatabuilder.AppLaunchBuilder;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.time.SntpClock;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PvReportTask implements Runnable {

    public final CatMonitor owner;
    public final String eventName;
    public final int protocol;
    public final int statusCode;
    public final int requestSize;
    public final int responseSize;
    public final int duration;
    public final JSONObject extra;
    /**
     * Passed to pv4 as 100 for every report.
     */
    public final int sampleRate = 100;
    /**
     * flush after pv4 runs only when this is true, and it is initialised to false.
     */
    public final boolean flushRequired = false;

    public PvReportTask(CatMonitor owner, String eventName, int protocol, int statusCode, int requestSize, int responseSize, int duration, JSONObject extra) {
        this.owner = owner;
        this.eventName = eventName;
        this.protocol = protocol;
        this.statusCode = statusCode;
        this.requestSize = requestSize;
        this.responseSize = responseSize;
        this.duration = duration;
        this.extra = extra;
    }

    @Override
    public final void run() {
        final OneIdMonitor reporter = owner.monitor;
        JSONObject res = extra;
        // The creation time uses the device clock, while stm inside the JSON uses the
        // SNTP-corrected clock.
        long creationTimestamp = System.currentTimeMillis();
        String name = eventName;
        int type = 0;
        int pId = protocol;
        int code = statusCode;
        int reqBytes = requestSize;
        int rspBytes = responseSize;
        int roundTripTime = duration;
        String url = "";
        int sampleRate = this.sampleRate;


        // A non-null extra is the caller's own object, so the fields below are added to it.
        if (res == null) {
            res = new JSONObject();
        }
        try {
            res.put("stm", SntpClock.currentTimeMillis());
            res.put("lxVersion", "4.126.2");
            ChannelManager channel = StatisticsManager.SingletonHolder.INSTANCE.getChannel();
            Map<String, String> envInfo = null;
            if (channel != null) {
                envInfo = channel.mergeEnvironment();
            }
            if (envInfo != null) {
                String appName = envInfo.get("appnm");
                JsonUtil.putStringIfNotEmpty(res, "appName", appName);
                String unionid = envInfo.get("union_id");
                JsonUtil.putStringIfNotEmpty(res, "union_id", unionid);
            }
            res.put("app_launch_id", AppLaunchBuilder.getAppLaunchId());
            res.put("reportId", UUID.randomUUID().toString());
            res.put("active_duration", owner.getActiveDuration());
            // Incremented only here, when the task runs, so the sequence follows the order of
            // execution on the single worker thread.
            res.put("log_seq", owner.logSeq.getAndIncrement());

            CacheMonitor cacheMonitor = CacheMonitor.getInstance(Statistics.getContext());
            int stage = cacheMonitor.getInt("stat_report_stage");
            res.put("report_stage", stage);
        } catch (Exception e) {
        }
        // Every pv sent this way has type 0 and an empty url.
        reporter.pv4(creationTimestamp, name, type, pId, code, reqBytes, rspBytes, roundTripTime, url, res.toString(), sampleRate);
        if (flushRequired) {
            owner.monitor.flush();
        }

    }
}
