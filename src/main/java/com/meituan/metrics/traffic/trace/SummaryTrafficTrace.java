/*
 * Adds up intercepted traffic in an in-memory NetworkTrafficStats, split by direction, network
 * type and foreground state. markDone switches counting on and registers the trace with the
 * listener registry; until then, records are dropped and saves are skipped. saveTraceToStorage
 * writes the running totals as one row keyed by type, traffic key and process name, then starts a
 * fresh summary. fetchTraces reads this trace's rows back and turns them into a JSON array.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.kitefly.ExceptionReporter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.util.NetworkTrafficStats;
import com.sankuai.common.utils.NetworkStateUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SummaryTrafficTrace extends BaseTrafficTrace {

    /**
     * The constructor appends the current process name, so log lines from different processes can
     * be told apart.
     */
    public String tag = "SummaryTrafficTrace";
    public final ExceptionReporter reporter;
    public NetworkTrafficStats trafficSummary;
    public final boolean reportEnabled;

    public SummaryTrafficTrace(String name, boolean reportEnabled) {
        super(name);
        this.trafficSummary = new NetworkTrafficStats();
        this.reportEnabled = reportEnabled;
        // the reporter uses the tag before the process name is appended
        reporter = new ExceptionReporter(tag, 1, 5 * 60 * 1000);
        this.tag += "_" + ProcessUtils.getCurrentProcessName(MetricsManager.getInstance().context);
    }

    @Override
    public void onTrafficIntercepted(TrafficRecord record, int source) {
        // Records that arrive before markDone are ignored and never added to the summary.
        if (!done) {
            return;
        }
        trafficSummary.rxBytes += record.rxBytes;
        trafficSummary.txBytes += record.txBytes;
        long total = record.rxBytes + record.txBytes;
        trafficSummary.total += total;
        // The connection is checked when the callback runs, so each record's bytes go wholly to
        // wifi or wholly to mobile.
        if (NetworkStateUtils.isWifiConnected(MetricsManager.getInstance().context)) {
            trafficSummary.wifiBytes += total;
        } else {
            trafficSummary.mobileBytes += total;
        }
        if (AppBus.foreground) {
            trafficSummary.foregroundBytes += total;
        } else {
            trafficSummary.backgroundBytes += total;
        }
        // Bytes are always added, but the request count only grows for records that ask to be
        // counted.
        if (record.isNeedCount) {
            trafficSummary.count += 1L;
        }
        MetricsLog.debugFormatted(tag, "onTrafficIntercepted getName:", name, "，total:", total, "，count:", trafficSummary.count, "，record:", record);
    }

    @Override
    public final void markDone() {
        // done is set before registering, so records delivered once the trace listens pass the
        // check in onTrafficIntercepted.
        done = true;
        TrafficListenerRegistry.instance.register(this);
    }

    @Override
    public final Object fetchTraces(TraceSQLHelper.TrafficDbType type, long endTime, long startTime) {

        String[] projection = (String[]) new String[]{"process_name", "value", "up", "down", "wifi", "mobile", "foreground", "background", "count"};
        StringBuilder selectionBuilder = new StringBuilder("type").append("=?");
        List<String> stringQuery = new ArrayList<>();
        stringQuery.add(this.name);
        LinkedList<ContentValues> cvs;
        // The pair's first element holds an error message, empty on success; its second holds the
        // rows read.
        Pair pair = TraceSQLHelper.getInstance().queryData(type, projection, selectionBuilder, stringQuery, null, null, endTime);
        if (TextUtils.isEmpty((CharSequence) pair.first)) {
            cvs = (LinkedList<ContentValues>) pair.second;
        } else {
            // On a failed query, one row with every total set to -1 takes the place of the
            // results, and the failure is reported with the trace name and message. The result is
            // then a single object with -1 totals and no processName, because the value put for
            // that key is null.
            final ContentValues defaultValue = new ContentValues();

            defaultValue.put("value", -1);
            defaultValue.put("up", -1);
            defaultValue.put("down", -1);
            defaultValue.put("foreground", -1);
            defaultValue.put("background", -1);
            defaultValue.put("mobile", -1);
            defaultValue.put("wifi", -1);
            defaultValue.put("count", -1);
            cvs = new LinkedList<>();
            cvs.add(defaultValue);
            Map<String, String> customTags = new HashMap<>();
            customTags.put("name", this.name);
            customTags.put("failMsg", (String) pair.first);
            reporter.report(null, customTags);
        }

        JSONArray array = new JSONArray();
        for (ContentValues cv : cvs) {
            try {
                // A row with no value makes getAsLong return null, so unboxing throws; the catch
                // below logs that and skips only that row. Rows whose total is 0 add nothing to
                // the array.
                final long total = cv.getAsLong("value");
                if (total == 0) {
                    continue;
                }
                JSONObject jo = new JSONObject();
                jo.put("processName", cv.getAsString("process_name"));
                jo.put("total", total);
                jo.put("upTotal", cv.getAsLong("up"));
                jo.put("downTotal", cv.getAsLong("down"));
                jo.put("wifiTotal", cv.getAsLong("wifi"));
                jo.put("mobileTotal", cv.getAsLong("mobile"));
                jo.put("foregroundTotal", cv.getAsLong("foreground"));
                jo.put("backgroundTotal", cv.getAsLong("background"));
                jo.put("count", cv.getAsLong("count"));
                array.put(jo);
            } catch (Throwable e) {
                MetricsLog.errorFormatted(tag, "fetchTraceForReport error getName:", name, "，cvs:", cvs, "，errorInfo:", e.getLocalizedMessage());
            }
        }
        return array;
    }

    @Override
    public final void saveTraceToStorage() {
        // Nothing is written while the trace is off or when no bytes have come in since the last
        // save.
        if (!done || trafficSummary.total == 0) {
            MetricsLog.debugFormatted(tag, "saveTraceToStorage", done ? "total为0，无需更新" : "开关未开", "直接返回，name:", name);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("type", name);
        cv.put("traffic_key", name);
        cv.put("process_name", ProcessUtils.getCurrentProcessName());
        cv.put("value", trafficSummary.total);
        cv.put("up", trafficSummary.txBytes);
        cv.put("down", trafficSummary.rxBytes);
        cv.put("wifi", trafficSummary.wifiBytes);
        cv.put("mobile", trafficSummary.mobileBytes);
        cv.put("foreground", trafficSummary.foregroundBytes);
        cv.put("background", trafficSummary.backgroundBytes);
        cv.put("count", trafficSummary.count);
        MetricsLog.debugFormatted(tag, "saveTraceToStorage getName:", name, "，total:", trafficSummary.total, "，up:", trafficSummary.txBytes, "，down:", trafficSummary.rxBytes, "，count:", trafficSummary.count);
        // cv already holds copies of the totals, so replacing the summary here means the next save
        // carries only traffic from this point on.
        trafficSummary = new NetworkTrafficStats();
        LinkedList<ContentValues> items = new LinkedList<>();
        items.add(cv);
        // The key column names follow the order of the placeholders in the where clause, matching
        // the type, traffic_key and process_name values put into cv above.
        TraceSQLHelper.getInstance().updateData(items, "type=? AND traffic_key=? AND process_name=?", Arrays.asList("type", "traffic_key", "process_name"));
    }
}
