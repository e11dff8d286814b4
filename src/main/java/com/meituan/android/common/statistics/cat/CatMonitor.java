/*
 * Collects the SDK's own health data and sends it on as reports: pv events go through a
 * OneIdMonitor, sampled metrics go through MetricReportTask, and some records are also written
 * with Logan. The singleton in CatMonitorHolder owns a single-thread executor, so every
 * PvReportTask and MetricReportTask runs off the caller's thread, one at a time, in the order it
 * was queued. Pv reports need monitor to exist: initMonitor builds it once, and reportPv can build
 * it on demand from an app id read by reflection. reportError and reportException feed
 * reportEvent, which feeds reportPv, while the stats methods read counters kept in CacheMonitor,
 * report or return them, and then zero them.
 */
package com.meituan.android.common.statistics.cat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.innerdatabuilder.AppLaunchBuilder;
import com.meituan.android.common.statistics.network.NetworkController;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class CatMonitor {
    /**
     * Start point for getActiveDuration, which subtracts it from SystemClock.elapsedRealtime, so
     * it must be set from that clock; left at 0, the duration is the time since boot.
     */
    public long startTime;

    @NonNull
    public final AtomicInteger logSeq = new AtomicInteger(0);
    /**
     * Per-type counts that reportException uses to cap repeated reports; only the types seeded in
     * ExceptionCounter are counted.
     */
    public final ExceptionCounter exceptionCounts = new ExceptionCounter();

    /**
     * A missing response gives -201, which keeps it apart from any real HTTP status.
     */
    public static int getStatusCode(Response<?> response) {
        return (response != null) ? response.code() : -201;
    }

    private CatMonitor() {
        Random random = new Random();
    }

    /**
     * The instance is created when CatMonitorHolder is first used, and class initialisation runs
     * only once, so there is a single CatMonitor.
     */
    public static final class CatMonitorHolder {
        public static final CatMonitor instance = new CatMonitor();

        private CatMonitorHolder() {
        }
    }

    /**
     * Null until initMonitor succeeds; while it is null, reportPv queues no task.
     */
    public OneIdMonitor monitor;
    /**
     * With one worker thread, report tasks run one after another and never block the caller.
     */
    public ExecutorService executor = Jarvis.newSingleThreadExecutor("cat_monitor");


    /**
     * Synchronized together with the null check, so concurrent callers create at most one
     * OneIdMonitor; a null context or an appId of 0 or below leaves monitor null for a later
     * attempt.
     */
    public synchronized void initMonitor(int appId) {
        Context context = Statistics.getContext();
        if (context != null && appId > 0 && monitor == null) {
            monitor = new OneIdMonitor(context, appId);
        }
    }

    /**
     * Sends a plain event through reportPv with protocol 0, status 200, and zero sizes and
     * duration.
     */
    public final void reportEvent(String eventName, JSONObject extra) {
        reportPv(eventName, 0, 200, 0, 0, 0, extra);
    }

    /**
     * Forwards with an empty message, so errors fall under the same per-type cap as
     * reportException.
     */
    public final void reportError(String eventName, JSONObject extra) {
        reportException(eventName, "", extra);
    }

    public final long getActiveDuration() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Writes one Logan record describing the initialized SDK: app name, channel id, launch id and
     * whichever report URLs are set. Nothing is queued on the executor, and any failure is
     * swallowed.
     */
    public final void reportInitialized() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("path", "lxsdk_initialized");
            extra.put("appnm", ByteUtils.getAppName(Statistics.getContext()));
            extra.put("default_channel", StatisticsFacade.getCurrentCid());
            extra.put("app_launch_id", AppLaunchBuilder.getAppLaunchId());
            if (Statistics.getExtraParameter() != null) {
                final String reportUrl = Statistics.getExtraParameter().getReportUrl();
                if (!TextUtils.isEmpty(reportUrl)) {
                    extra.put("report_url", reportUrl);
                }

                final String hReportUrl = Statistics.getExtraParameter().getHReportUrl();
                if (!TextUtils.isEmpty(hReportUrl)) {
                    extra.put("quick_report_url", hReportUrl);
                }
            }
            Logan.w(extra.toString(), 8);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the main process reports. If monitor is not built yet, the call tries to build it and
     * then returns without sending; otherwise a PvReportTask carrying every argument is queued.
     */
    public final void reportPv(String eventName, int protocol, int statusCode, int requestSize, int responseSize, int duration, JSONObject extra) {
        if (ProcessUtils.isMainProcess(Statistics.getContext())) {
            if (monitor == null) {
                // Reads the CAT app id from the monitor implementation via reflection; this event is not reported
                synchronized (this) {
                    String catdotHost = com.dianping.monitor.impl.CatUrls.catdotHost;
                    Object o = null;
                    try {
                        // o is a static field, so get ignores its argument; if the field is
                        // missing or cannot be read, o stays null and nothing is initialised.
                        Field declaredField = com.dianping.monitor.impl.CatReporter.class.getDeclaredField("o");
                        declaredField.setAccessible(true);
                        o = declaredField.get(com.dianping.monitor.impl.CatReporter.class);
                    } catch (Exception ignored) {
                    }
                    if (o != null) {
                        try {
                            Field appIdField = o.getClass().getDeclaredField("appId");
                            appIdField.setAccessible(true);
                            Object appId = appIdField.get(o);
                            if (appId != null) {
                                // The cast expects an Integer; any other type throws, the
                                // exception is swallowed, and monitor stays null.
                                initMonitor((Integer) appId);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                if (executor != null) {
                    executor.execute(new PvReportTask(this, eventName, protocol, statusCode, requestSize, responseSize, duration, extra));
                }
            }
        }
    }

    /**
     * Sampling is decided before anything is queued, so a call that is not sampled creates no
     * task.
     */
    public final void reportStreamDispatchDuration(float duration, double sampleRate) {
        if (!ByteUtils.isSampled(sampleRate)) return;
        if (executor != null) {
            executor.execute(new MetricReportTask(this, "lxsdk_stream_dispatch_duration", duration));
        }
    }

    public final void reportSampled(String eventName) {
        // The rate comes from StatisticsConfig, with 0.0001 as its default; each sampled call
        // records the value 1 under eventName.
        double sampleRate = StatisticsConfig.getInstance(Statistics.getContext()).getSampleRate(1, 0.0001);
        if (!ByteUtils.isSampled(sampleRate)) return;
        if (executor != null) {
            executor.execute(new MetricReportTask(this, eventName, 1));
        }
    }

    /**
     * Turns one API call into an lxsdk_api pv: status from getStatusCode, response size as the
     * length of the body's toString, request size from contentLength.
     */
    public final void reportApiRequest(String url, RequestBody body, Response<NetworkController.RealResponse> response, long duration, JSONObject extra, double sampleRate) {
        if (!ByteUtils.isSampled(sampleRate)) return;
        int status = getStatusCode(response);
        NetworkController.RealResponse realResponse = (response != null) ? response.body() : null;
        int responseSize = (realResponse != null) ? realResponse.toString().length() : 0;
        int requestSize = 0;
        int protocol = 0;
        try {
            // A null body or a failing contentLength leaves requestSize at 0.
            requestSize = (int) body.contentLength();
        } catch (Throwable ignored) {
        }
        try {
            // An https URL sets protocol to 8; any other scheme, or a URL that cannot be parsed,
            // keeps 0.
            final URL requestUrl = new URL(url);
            if ("https".equalsIgnoreCase(requestUrl.getProtocol())) {
                protocol = 8;
            }
        } catch (Throwable ignored) {
        }
        reportPv("lxsdk_api", protocol, status, requestSize, responseSize, (int) duration, extra);
    }

    /**
     * Seeded types are reported at most 10 times: counts 0 through 9 each pass and are
     * incremented, and at 10 the call returns early. Types that were never seeded have no count
     * and are always reported. A null jsonObject is replaced; otherwise the caller's object is
     * changed in place.
     */
    public final void reportException(String type, String msg, JSONObject jsonObject) {
        Integer count = exceptionCounts.get(type);
        boolean exceedLimit = false;
        if (count != null) {
            if (count >= 10) {
                exceedLimit = true;
            } else {
                exceptionCounts.put(type, count + 1);
            }
        }
        if (exceedLimit) {
            return;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtil.putStringIfNotEmpty(jsonObject, "type", type);
        JsonUtil.putStringIfNotEmpty(jsonObject, "msg", msg);
        // The same record goes to Logan and, as an lxsdk_exception event, through reportPv.
        Logan.w(jsonObject.toString(), 8);
        reportEvent("lxsdk_exception", jsonObject);
    }

    /**
     * Returns the six gseq counters and resets them. It returns null outside the main process,
     * when all six are 0, or if building the JSON fails. For example, stored values api 3 and all
     * others 0 give apiGseq 3 with the rest 0, and every counter reads 0 afterwards.
     */
    public final JSONObject collectGseqStats(Context context) {
        if (!ProcessUtils.isMainProcess(context)) {
            return null;
        }
        CacheMonitor monitor = CacheMonitor.getInstance(context);
        long apiGseq = monitor.getLong("lxsdk_api_gseq");
        long certGseq = monitor.getLong("lxsdk_w_gseq");
        long deviceGseq = monitor.getLong("lxsdk_r_gseq");
        long netGseq = monitor.getLong("lxsdk_net_gseq");
        long reportSuccessGseq = monitor.getLong("lxsdk_success_gseq");
        long backlogUploadGseq = monitor.getLong("lxsdk_backlog_success_gseq");
        if (apiGseq == 0 && certGseq == 0 && deviceGseq == 0 && netGseq == 0 && reportSuccessGseq == 0 && backlogUploadGseq == 0) {
            return null;
        }
        // The counters are zeroed before the JSON is built, so a failure below loses the values
        // already read.
        if (ProcessUtils.isMainProcess(monitor.context)) {
            monitor.putLong("lxsdk_api_gseq", 0L);
            monitor.putLong("lxsdk_w_gseq", 0L);
            monitor.putLong("lxsdk_r_gseq", 0L);
            monitor.putLong("lxsdk_net_gseq", 0L);
            monitor.putLong("lxsdk_success_gseq", 0L);
            monitor.putLong("lxsdk_backlog_success_gseq", 0L);
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("apiGseq", apiGseq);
            // JSON keys drop the lxsdk_ prefix: lxsdk_w_gseq becomes wGseq and lxsdk_r_gseq
            // becomes rGseq.
            extra.put("wGseq", certGseq);
            extra.put("rGseq", deviceGseq);
            extra.put("netGseq", netGseq);
            extra.put("successGseq", reportSuccessGseq);
            extra.put("backlogSuccessGseq", backlogUploadGseq);
            return extra;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports one lxsdk_upload_stat event holding every counter listed below, then zeroes the
     * counters and stamps the string fields with the current launch id, app version and SDK
     * version. The strings are read before they are overwritten, so each report is labelled with
     * the values written by the previous upload, which started the period the counters cover.
     */
    public final void uploadStats(Context context) {
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        CacheMonitor monitor = CacheMonitor.getInstance(context);
        monitor.storageCenter.getString("stat_launch_id", "");
        String currentLaunchId = AppLaunchBuilder.getAppLaunchId();
        JSONObject result = new JSONObject();
        // These are read with getInt and reset with putInt, so each key must be listed under the
        // type it is stored as.
        String[] intFields = {
                "track_count",
                "all_upload_count",
                "upload_count",
                "request_success_count",
                "request_failed_count",
                "first_response_success",
                "db_query_success_count",
                "db_query_failed_count",
                "db_insert_success_count",
                "db_insert_failed_count",
                "db_delete_success_count",
                "db_delete_failed_count",
                "db_query_data_count",
                "db_delete_success_data_count",
                "db_delete_failed_data_count",
                "stat_report_stage",
                "database_log_status"
        };
        String[] longFields = {
                "request_rtt_duration",
                "first_request_active_duration",
                "first_response_active_duration",
                "last_upload_active_duration",
                "last_as_active_duration",
                "last_aq_active_duration",
                "stat_active_duration"
        };
        // These are not cleared; they are overwritten after the report.
        String[] strFields = {
                "stat_launch_id",
                "stat_app_version",
                "stat_sdk_version"
        };
        // An exception stops filling result partway, but the partial object is still reported
        // below.
        try {
            for (String field : intFields) {
                result.put(field, monitor.getInt(field));
            }
            for (String field : longFields) {
                result.put(field, monitor.getLong(field));
            }
            for (String field : strFields) {
                result.put(field, monitor.storageCenter.getString(field, ""));
            }
            result.toString();
        } catch (Exception ignore) {
        }
        reportEvent("lxsdk_upload_stat", result);
        for (String field : intFields) {
            monitor.putInt(field, 0);
        }
        for (String field : longFields) {
            monitor.putLong(field, 0);
        }
        monitor.putString("stat_launch_id", currentLaunchId);
        monitor.putString("stat_app_version", ByteUtils.getAppVersion(context));
        monitor.putString("stat_sdk_version", "4.126.2");
    }
}
