/*
 * Builds and sends one traffic report for a time window. reportTrace calls fillTraceDetails, which
 * fetches every registered trace and routes each result to putTrafficTotals, putPageTotals, the
 * business/channel tallies and then putEnableBgPlay. These helpers fill the shared details and
 * average maps in place. reportTrace then adds the white-box ratio, the foreground time from
 * calculateForegroundTime and the background bucket before logging through Babel. Malformed JSON
 * entries are skipped with a debug log, and failures are caught so that later steps still run.
 */
package com.meituan.metrics.traffic.report;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.ExceptionReporter;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.net.report.MetricsReportManager;
import com.meituan.metrics.traffic.TrafficTraceManager;
import com.meituan.metrics.traffic.listener.TickListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;
import com.meituan.metrics.traffic.trace.PageTrafficTrace;
import com.meituan.metrics.traffic.trace.SummaryTrafficTrace;
import com.meituan.metrics.traffic.trace.TraceSQLHelper;
import com.meituan.metrics.traffic.trace.UriDetailTrafficTrace;
import com.meituan.metrics.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficTraceReportUtil {
    /**
     * Shared by the catch blocks in reportTrace and fillTraceDetails; the last argument equals
     * five minutes in milliseconds.
     */
    public static final ExceptionReporter logger = new ExceptionReporter("ReportTrafficTraceUtil", 1, 5 * 60 * 1000L);

    /**
     * Maps each page name to its total for at most the first 10 entries and stores the map under
     * "page". An entry missing either key is skipped, and a repeated page name keeps the later
     * total.
     */
    public static void putPageTotals(final JSONArray pageTrace, final Map<String, Object> details) {
        final Map<String, Object> pageDetails = new HashMap<>();
        // only the first 10 pages are reported
        for (int i = 0, length = Math.min(10, pageTrace.length()); i < length; i++) {
            try {
                final JSONObject pageDetail = pageTrace.getJSONObject(i);
                pageDetails.put(pageDetail.getString("page"), pageDetail.getLong("total"));
            } catch (JSONException e) {
                MetricsLog.debugFormatted("ReportTrafficTraceUtil", "getPageTrafficTotalDetails error trace:", pageTrace, "on index", i);
            }
        }
        details.put("page", pageDetails);
    }


    /**
     * Sums up the time within [startTime, endTime) during which the app was in the foreground,
     * based on the stored foreground / background switch timestamps.
     */
    public static long calculateForegroundTime(long startTime, long endTime, Map<String, Object> details) {
        // Both lists default to empty; if either is empty, the paired loop never runs.
        final CIPStorageCenter mmp = CIPStorageCenter.instance(MetricsManager.getInstance().context, "new_metrics_trace_config", 2);
        List<Long> frontTimeList = mmp.getObject("foreground_time_list", TrafficTraceManager.launchDateTracker.longListSerializer, new ArrayList<>());
        List<Long> backTimeList = mmp.getObject("background_time_list", TrafficTraceManager.launchDateTracker.longListSerializer, new ArrayList<>());
        int frontTimeListLength = frontTimeList.size();
        int backTimeListLength = backTimeList.size();


        long foregroundTime = 0L;

        int frontTimeListIndex = 0;
        int backTimeListIndex = 0;
        // Pairs the current foreground switch with the next background switch and clips each pair
        // to [startTime, endTime). Example: start 100, end 200, fronts [50, 150], backs [120]. The
        // pair (50, 120) adds 120 - 100 = 20, then the second loop adds 200 - 150 = 50, giving 70.
        while (frontTimeListIndex < frontTimeListLength && backTimeListIndex < backTimeListLength) {


            long thisFrontTime = frontTimeList.get(frontTimeListIndex);
            long nextBackTime = backTimeList.get(backTimeListIndex);
            if (thisFrontTime >= endTime) {

                break;
            }
            // A background switch at or before startTime closes a period that cannot overlap the
            // window, so it is dropped.
            if (nextBackTime <= startTime) {
                backTimeListIndex++;
                continue;
            }
            // When the current foreground switch lies before the window and the next one also
            // precedes this background switch, the current one is passed over in favour of the
            // later one.
            if (thisFrontTime < startTime &&
                    frontTimeListIndex + 1 < frontTimeListLength &&
                    frontTimeList.get(frontTimeListIndex + 1) < nextBackTime) {

                frontTimeListIndex++;
                continue;
            }

            long from = Math.max(thisFrontTime, startTime);
            long to = Math.min(nextBackTime, endTime);
            if (from < to) {
                foregroundTime += to - from;
            }
            // A background switch past endTime is not consumed, so the next foreground entry is
            // still compared against it and then stops the loop at the endTime check.
            if (nextBackTime < endTime) {
                backTimeListIndex++;
            }
            frontTimeListIndex++;
        }
        // remaining foreground switches without a matching background switch
        while (frontTimeListIndex < frontTimeListLength) {


            long thisFrontTime = frontTimeList.get(frontTimeListIndex);
            if (thisFrontTime >= endTime) {

                break;
            }
            if (thisFrontTime < startTime) {

                // If the last foreground switch is skipped here and there are more foreground than
                // background entries, the app is taken to have stayed foreground for the whole
                // window, which replaces any sum so far.
                if (++frontTimeListIndex == frontTimeListLength && frontTimeListLength > backTimeListLength) {

                    foregroundTime = endTime - startTime;
                }
                continue;
            }
            foregroundTime += endTime - thisFrontTime;
            frontTimeListIndex++;

        }
        // An out-of-range result is not corrected. The input lists and bounds are attached under
        // foregroundTimeErrorInfo, and the value is still returned.
        if (foregroundTime <= 0 || foregroundTime > endTime - startTime) {

            final Map<String, Object> foregroundTimeErrorInfo = new HashMap<>();
            foregroundTimeErrorInfo.put("frontTimeList", frontTimeList);
            foregroundTimeErrorInfo.put("backTimeList", backTimeList);
            foregroundTimeErrorInfo.put("startTime", startTime);
            foregroundTimeErrorInfo.put("endTime", endTime);
            details.put("foregroundTimeErrorInfo", foregroundTimeErrorInfo);
        }
        return foregroundTime;
    }

    /**
     * Sums the per-process totals into details and puts the process with the largest total into
     * averageDetail. The top process needs a strictly larger value, so ties keep the earlier
     * entry, and an empty or all-zero array leaves "unknown" with 0.
     */
    public static void putTrafficTotals(final JSONArray trafficTotal, final Map<String, Object> details, final Map<String, Object> averageDetail) {
        long total = 0;
        long wifiTotal = 0;
        long mobileTotal = 0;
        long foregroundTotal = 0;
        long backgroundTotal = 0;
        long upTotal = 0;
        long downTotal = 0;
        final Map<String, Object> process = new HashMap<>();
        String topProcess = "unknown";
        long topProcessValue = 0L;
        for (int i = 0; i < trafficTotal.length(); i++) {
            try {
                final JSONObject trace = trafficTotal.getJSONObject(i);
                long trafficValue = trace.getLong("total");
                total += trafficValue;
                wifiTotal += trace.getLong("wifiTotal");
                mobileTotal += trace.getLong("mobileTotal");
                foregroundTotal += trace.getLong("foregroundTotal");
                backgroundTotal += trace.getLong("backgroundTotal");
                upTotal += trace.getLong("upTotal");
                downTotal += trace.getLong("downTotal");
                String processName = trace.getString("processName");

                // The map is keyed by name, so a repeated process keeps only its last total,
                // although both values were added to the sums.
                process.put(processName, trafficValue);
                if (trafficValue > topProcessValue) {
                    topProcessValue = trafficValue;
                    topProcess = processName;
                }
            } catch (JSONException e) {
                MetricsLog.debugFormatted("ReportTrafficTraceUtil", "getTrafficTotalDetails error trace:", trafficTotal, "on index", i);

            }
        }
        details.put("total", total);
        details.put("wifiTotal", wifiTotal);
        details.put("mobileTotal", mobileTotal);
        details.put("foregroundTotal", foregroundTotal);
        details.put("backgroundTotal", backgroundTotal);
        details.put("upTotal", upTotal);
        details.put("downTotal", downTotal);
        details.put("process", process);

        averageDetail.put("topProcess", topProcess);
        averageDetail.put("topProcessValue", topProcessValue);
    }

    /**
     * upTotal + downTotal is the measured transfer used as the log value, while the details total
     * becomes the white-box figure.
     */
    public static void reportTrace(TraceSQLHelper.TrafficDbType trafficDbType, String traceType, long startTime, long endTime, long upTotal, long downTotal) {
        final JSONObject trace = new JSONObject();
        Map<String, Object> details = new HashMap<>();
        Map<String, Object> average = new HashMap<>();
        // Must run first: it fills details and average, and "total" exists only once
        // putTrafficTotals has handled the interceptedSummary trace; otherwise the white-box total
        // falls back to 0.
        fillTraceDetails(trafficDbType, startTime, endTime, details, average, trace);
        final Long whiteBoxTotal = (Long) details.get("total");
        long transferSize = upTotal + downTotal;
        long resultTransferSize = whiteBoxTotal != null ? whiteBoxTotal : 0;
        try {

            average.put("traceType", traceType);
            average.put("trace", trace.toString());
            average.put("startTime", TimeUtil.formatTimeStamp(startTime));
            average.put("endTime", TimeUtil.formatTimeStamp(endTime));
            average.put("upStream", upTotal);
            average.put("downStream", downTotal);
            average.put("total", transferSize);
            average.put("lastColdStartDate", TrafficTraceManager.launchDateTracker.getLastColdStartDate());
            average.put("metricxSdkVersion", "12.35.208");
            average.put("whiteBoxTotal", resultTransferSize);
            // Example: white-box 300 and transfer 1200 give "0.25". A transfer of 0 divides in
            // double arithmetic, yielding "NaN" or "Infinity" rather than an exception.
            average.put("whiteBoxRatio", String.format(Locale.US, "%.2f",  resultTransferSize * 1.0 / transferSize));

            String lastPageName = AppBus.AppBusHolder.instance.lastPageName;
            average.put("lastPage", lastPageName);
            // Passing details lets foreground-time error info land in the same report.
            // Milliseconds become whole seconds by integer division, e.g. 95500 becomes 95.
            final long foreGroundTime = calculateForegroundTime(startTime, endTime, details) / 1000;
            final String startType = MetricsRuntime.getInstance().resolveLaunchType(MetricsManager.getInstance().context);
            average.put("foregroundTime", foreGroundTime);
            average.put("startType", startType);
            if ("background".equals(traceType)) {
                long bgMinutes = TimeUnit.MILLISECONDS.toMinutes(endTime - startTime);
                average.put("bgMinutes", bgMinutes);
                // Bucket bounds are inclusive: 30 minutes gives M_30, 45 gives M_60, and 121 gives
                // M>120.
                average.put("bgMinutesStatus", bgMinutes <= 30? "M_30" : bgMinutes <= 60 ? "M_60" : bgMinutes <= 120 ? "M_120" : "M>120");
            }
            details.put("foregroundTime", foreGroundTime);
            details.put("startType", startType);

            MetricsLog.infoFormatted("ReportTrafficTraceUtil", "reportTrace 告警类型:", traceType, "，总流量大小:", transferSize, "，details:",  details);
            Babel.log(new Log.Builder("")
                    .optional(average)
                    .lv4LocalStatus(true)
                    .reportChannel(MetricsReportManager.getInstance().reportChannel)
                    .tag("mobile.traffic.trace." + traceType)
                    .value(transferSize)
                    .details(new Gson().toJson(details))
                    .build());
        } catch (Throwable e) {
            // Any failure while building or logging the report is caught here, so the tick
            // listeners below still run after every call.
            logger.report(e, null);
            MetricsLog.errorFormatted("ReportTrafficTraceUtil", "reportTrace babel上报出错:", e.getLocalizedMessage());
        }
        TimeUtil.getSysDate(endTime);


        for (TickListener listener : TrafficListenerRegistry.instance.tickListeners) {

            listener.onTick();
        }
    }

    /**
     * Fetches every registered trace for the window, stores each raw result in trace under its
     * name, and routes it by kind into the maps passed in.
     */
    public static void fillTraceDetails(TraceSQLHelper.TrafficDbType trafficDbType, final long startTime, final long endTime, Map<String, Object> details, Map<String, Object> average, JSONObject trace) {






        Map<String, Object> businessTotal = new HashMap<>();
        Map<String, Object> channelTotal = new HashMap<>();

        long topBusinessValue = 0L;
        String topBusiness = "unknown";

        long topChannelValue = 0L;
        String topChannel = "unknown";

        // If several traces are UriDetailTrafficTrace, the last one visited is used for the
        // bg-play check.
        Object uriDetailTraceArray = null;
        final Map<String, BaseTrafficTrace> traces = TrafficTraceManager.traces;

        for (BaseTrafficTrace t : traces.values()) {
            long traceInner = 0L;
            try {
                Object fetchTraces = t.fetchTraces(trafficDbType, startTime, endTime);
                trace.put(t.name, fetchTraces);
                // The name check precedes the type checks, so interceptedSummary is never tallied
                // as a business or channel.
                if ("interceptedSummary".equals(t.name)) {
                    putTrafficTotals((JSONArray) fetchTraces, details, average);
                } else if (t instanceof SummaryTrafficTrace) {
                    JSONArray businessTraces = (JSONArray) fetchTraces;
                    for (int i = 0, length = businessTraces.length(); i < length; i++) {
                        try {
                            traceInner += businessTraces.getJSONObject(i).getLong("total");
                        } catch (JSONException e) {
                            MetricsLog.debugFormatted("TrafficTraceUtil", "calFieldTotal error trace:", businessTraces, "on index", i);
                        }
                    }
                    // Summary traces with reportEnabled count as channels and the rest as
                    // businesses. A strictly larger total is needed to become top, so ties keep
                    // the first in iteration order.
                    if (((SummaryTrafficTrace) t).reportEnabled) {
                        channelTotal.put(t.name, traceInner);
                        if (traceInner > topChannelValue) {
                            topChannelValue = traceInner;
                            topChannel = t.name;
                        }
                    } else {
                        businessTotal.put(t.name, traceInner);
                        if (traceInner > topBusinessValue) {
                            topBusinessValue = traceInner;
                            topBusiness = t.name;
                        }
                    }
                } else if (t instanceof PageTrafficTrace) {
                    putPageTotals((JSONArray) fetchTraces, details);
                } else if (t instanceof UriDetailTrafficTrace) {
                    uriDetailTraceArray = fetchTraces;
                }
            } catch (Throwable e) {
                // One failing trace does not stop the loop; the others still contribute.
                logger.report(e, null);
                MetricsLog.errorFormatted("ReportTrafficTraceUtil", "setDetails fetchTraceForReport出错，trace:", t.name, "，错误原因:", e.getLocalizedMessage());

            }
        }
        // Only the leading side is checked, and a tie goes to the channel branch. If neither name
        // matches, enableBgPlay is absent from average.
        if (topBusinessValue > topChannelValue) {

            if ("novel".equals(topBusiness)) {
                putEnableBgPlay(uriDetailTraceArray, "business", average);
            }
        } else {
            if ("Live".equals(topChannel) || "LiveH5".equals(topChannel) || "vod".equals(topChannel)) {
                putEnableBgPlay(uriDetailTraceArray, "channel", average);
            }
        }
        details.put("business", businessTotal);
        details.put("channel", channelTotal);
        average.put("topBusiness", topBusiness);
        average.put("topBusinessValue", topBusinessValue);
        average.put("topChannel", topChannel);
        average.put("topChannelValue", topChannelValue);
    }

    /**
     * Takes the enableBgPlay flag of the first uri-detail entry whose targetField is one of the
     * four listed names; only the exact string "true" counts. No match gives false, and a null
     * input puts nothing.
     */
    public static void putEnableBgPlay(Object uriDetailTraceArray, String targetField, Map<String, Object> average) {
        if (uriDetailTraceArray == null) {
            return;
        }
        JSONArray traces = (JSONArray) uriDetailTraceArray;
        boolean isTopEnableBgPlay = false;
        for (int i = 0, length = traces.length(); i < length; i++) {
            try {
                JSONObject trace = traces.getJSONObject(i);
                final String field = trace.getString(targetField);
                if ("Live".equals(field) || "LiveH5".equals(field) || "vod".equals(field) || "novel".equals(field)) {
                    isTopEnableBgPlay = "true".equals(trace.getString("enableBgPlay"));
                    break;
                }
            } catch (JSONException e) {
                MetricsLog.debugFormatted("TrafficTraceUtil", "isTopBusinessOrChannelEnableBgPlay error trace:", traces, "on index", i);
            }
        }
        average.put("enableBgPlay", isTopEnableBgPlay);
    }
}
