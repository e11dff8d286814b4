/*
 * Routes map SDK diagnostics to three sinks: text logs (code log and LogCenter), metric reports
 * through DataCollector, and analytics events through Statistics. logReport filters by log level
 * and ExecutorHolder.shouldReport, resolves the page name on the calling thread, then formats and
 * writes the log line on the executor. If a metric key is given, it also sends one float metric.
 * reportOnce drops repeats per status code and map key using the static reportedKeys table.
 * sendOcean writes the analytics event on the caller's thread and queues a ReportFillTask for any
 * attached metric.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.constraintlayout.solver.h;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.msi.lib.map.utils.report.Report;
import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.mapcore.MapSdkInitializer;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogTagProvider;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportManager {

    /**
     * Maps a status code, as text, to the list of map keys already reported for it; nothing in
     * this class removes entries.
     */
    public static final ConcurrentHashMap reportedKeys = new ConcurrentHashMap();

    private ReportManager() {
    }

    /**
     * Passing a null rptKey means logReport takes only its log branch and sends no metric.
     */
    public static void report(int logLevel, Context context, int reportCode, String mapKey, String key, int status, String statusMsg) {
        logReport(logLevel, context, reportCode, mapKey, key, status, statusMsg, null, -1);
    }

    /**
     * Returns quietly when context, mapKey or key is missing, or when this status was already seen
     * for this mapKey, so repeats of a status and mapKey pair are dropped; otherwise logs at level
     * 5.
     */
    public static void reportOnce(Context context, int reportCode, String mapKey, String key, int status, String statusMsg, String rptKey, float rptValue) {
        if (context == null || TextUtils.isEmpty(mapKey) || key == null) {
            return;
        }

        if (isDuplicateCode(status, mapKey)) {
            return;
        }

        logReport(5, context, reportCode, mapKey, key,
                status, statusMsg, rptKey, rptValue);
    }

    public static void reportDefault(Context context, int reportCode, String mapKey, String key, int status, String statusMsg) {
        reportOnce(context, reportCode, mapKey, key, status, statusMsg,
                null, -1);
    }

    public static boolean isDuplicateCode(int statusCode, String reportKey) {
        return isDuplicate(String.valueOf(statusCode), reportKey);
    }

    /**
     * Records reportKey under countKey and tells whether it was already there. Example: the first
     * call with ("404", "k") creates the list and returns false, a repeat returns true, and
     * ("404", "k2") appends and returns false.
     */
    public static boolean isDuplicate(String countKey, String reportKey) {
        List<String> keySet = (List<String>) ReportManager.reportedKeys.get(countKey);
        if (keySet == null) {
            keySet = new ArrayList<String>();
            keySet.add(reportKey);
            ReportManager.reportedKeys.put(countKey, keySet);
            return false;
        }
        if (keySet.contains(reportKey)) {
            return true;
        }
        keySet.add(reportKey);
        return false;
    }


    /**
     * The two branches are independent: the log line needs logLevel at or above the configured
     * level and shouldReport's approval, while the metric is sent whenever rptKey is non-empty.
     */
    public static void logReport(int logLevel, Context context, int reportCode, String mapKey, String key, long status, String statusMsg, final String rptKey, final float rptValue) {
        if (logLevel >= MapsInitializer.getLogLevel() && ExecutorHolder.shouldReport(mapKey, status)) {
            String time = LogTagProvider.getTime();
            String pageName = "";
            // Without a context, the page key comes from the application context and no class name
            // is added; with one, the name is the context's class name plus "/" and then the page
            // key if any.
            if (context == null) {
                String pageKey = DataCollector.getPageKey(MapSdkInitializer.appContext);
                if (pageKey != null) {
                    pageName = pageKey;
                }
            } else {
                pageName = context.getClass().getName() + "/";
                String pageKey = DataCollector.getPageKey(context);
                if (pageKey != null) {
                    pageName = pageName + pageKey;
                }
            }
            // Time and page are captured before queuing, so they reflect the call rather than the
            // moment the executor runs.
            final String finalPageName = pageName;
            final String finalTime = time;
            ExecutorHolder.getExecutor().execute(
                    new Runnable() {
                        public void run() {
                            // Builds text such as {vendor=23&mapKey=abc&method=init&time=T}{msg};
                            // empty parts are left out.
                            String descriptionStr = "{vendor=" + reportCode + "&";

                            if (!TextUtils.isEmpty(finalPageName)) {
                                descriptionStr = descriptionStr + "pageName=" + finalPageName + "&";
                            }

                            if (!TextUtils.isEmpty(mapKey)) {
                                descriptionStr = descriptionStr + "mapKey=" + mapKey + "&";
                            }

                            if (!TextUtils.isEmpty(key)) {
                                descriptionStr = descriptionStr + "method=" + key + "&";
                            }

                            descriptionStr = descriptionStr + "time=" + finalTime + "}" +
                                    "{" + statusMsg + "}";

                            String codeStr = "mapVer=5.1235.403&mapCode=" + status;

                            com.dianping.codelog.b_2.a(ReportManager.class, codeStr, descriptionStr);

                            LogCenter.log(logLevel, codeStr != null
                                    ? "[" + codeStr + "] " + descriptionStr : descriptionStr);
                        }
                    }
            );
        }

        if (!TextUtils.isEmpty(rptKey)) {
            // A negative app id is reported as 0.
            int appID = Math.max(MapsInitializer.getCatAppId(), 0);
            final Map<String, String> stringParams = new HashMap<String, String>();
            stringParams.put("mapKey", mapKey);

            stringParams.put("status", String.valueOf(status));
            stringParams.put("appID", String.valueOf(appID));
            final Map<String, Float> floatParams = new HashMap<String, Float>();
            floatParams.put(rptKey, rptValue);
            ExecutorHolder.reportRaptor(stringParams, floatParams);
        }
    }

    /**
     * Logs a native status under vendor code 23, with no context, map key or method.
     */
    private static void nativeCodeLog(int logLevel, int status, String msg) {
        ReportManager.report(logLevel, null,
                23, "",
                "", status, msg);
    }

    /**
     * Sends the metric unsampled under the given id, unlike ReportFillTask, which samples by
     * weight.
     */
    private static void reportNativeRaptor(final int reportId, final Map<String, String> stringParams, final Map<String, Float> floatParams) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Report raptorReport = new Report(stringParams, floatParams);
                DataCollector.report(reportId, raptorReport);
            }
        });
    }

    /**
     * Builds a request with an event and no metric and writes it through the shared manager; the
     * page id stays empty when MapContext has no context.
     */
    private static void reportNativeOcean(final String openID, final String mode, final Map<String, Object> reportMap) {
        String pageID = "";
        if (MapContext.context != null) {
            pageID = DataCollector.getPageKey(MapContext.context);
        }

        final ReportRequest oceanRequest = new ReportRequest();
        oceanRequest.event = new OceanEvent(openID, mode, reportMap);
        Holder.INSTANCE.writeOcean(pageID, oceanRequest);
    }


    /**
     * The JVM creates INSTANCE on first access to Holder, which gives lazy, thread-safe creation
     * without locking.
     */
    public static final class Holder {

        public static final ReportManager INSTANCE = new ReportManager();

        private Holder() {
        }
    }

    public static String cachedVersion = null;

    /**
     * Keeps only the first four dot-separated parts when the version has more than four;
     * "5.1235.403" has three, so it is cached unchanged.
     */
    public final String getVersion() {
        if (!TextUtils.isEmpty(cachedVersion)) {
            return cachedVersion;
        }

        if (TextUtils.isEmpty("5.1235.403")) {
            cachedVersion = "0.0";
            return cachedVersion;
        }

        if (!"5.1235.403".contains(".")) {
            cachedVersion = "5.1235.403";
            return cachedVersion;
        }

        String[] split = "5.1235.403".split("\\.");
        if (split.length > 4) {
            cachedVersion = split[0] + "." + split[1] + "." + split[2] + "." + split[3];
        } else {
            cachedVersion = "5.1235.403";
        }
        return cachedVersion;
    }

    /**
     * Any exception from writing or queuing is swallowed, so reporting does not disturb the
     * caller.
     */
    public final void sendOcean(String pageID, ReportRequest request) {
        try {
            writeOcean(pageID, request);
            if (request.raptor != null) {
                ExecutorHolder.getExecutor().execute(new ReportFillTask(this, request));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns early when there is no event, cid or bid; extras must be non-null, because its
     * toString is logged.
     */
    public final void writeOcean(String pageID, @NonNull ReportRequest request) {
        if (request.event == null) {
            return;
        }
        String channel = "ditu";
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(request.event.cid) || TextUtils.isEmpty(request.event.bid)) {
            return;
        }
        LogUtil.log(4, new StringBuilder("reportOcean: channel:").append(channel).append(", cid:").append(request.event.cid).append(", bid:")
                .append(request.event.bid).append(", extras:")
                .append(request.event.extras.toString()).toString());

        if (h.b(1) == 1) {
            if (Statistics.isInitialized()) {
                Statistics.getChannel(channel).writeModelClick(pageID, request.event.bid, request.event.extras, request.event.cid);
            }
        }
        // The view write depends only on Statistics being initialised, not on the click branch
        // above.
        if (Statistics.isInitialized()) {
            Statistics.getChannel(channel).writeModelView(pageID, request.event.bid, request.event.extras, request.event.cid);
        }
    }
}
