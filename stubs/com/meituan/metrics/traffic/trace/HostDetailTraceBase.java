package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's metrics SDK: a trace that sums traffic per key (a host, a URI, a page),
 * stores one row per key and process, and reads the largest keys back as a JSON array whose
 * objects name the key under keyField.
 */
public class HostDetailTraceBase extends BaseTrafficTrace {
    /** Keys reported per fetch, largest first. */
    static final int FETCH_LIMIT = 20;
    public final String keyField;
    /** Totals since the last save, by key; guarded by this trace. */
    public HashMap<String, NetworkTrafficStats> details = new HashMap<>();

    public HostDetailTraceBase(String name, String keyField) {
        super(name);
        this.keyField = keyField;
    }

    @Override
    public void markDone() {
        super.markDone();
        TrafficListenerRegistry.instance.register(this);
    }

    /** Adds the record's bytes to the key's totals, split like SummaryTrafficTrace does. */
    public synchronized void recordTraffic(String key, TrafficRecord record) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        NetworkTrafficStats stats = details.get(key);
        if (stats == null) {
            stats = new NetworkTrafficStats();
            details.put(key, stats);
        }
        long total = record.rxBytes + record.txBytes;
        stats.rxBytes += record.rxBytes;
        stats.txBytes += record.txBytes;
        stats.total += total;
        if (NetworkStateUtils.isWifiConnected(MetricsManager.getInstance().context)) {
            stats.wifiBytes += total;
        } else {
            stats.mobileBytes += total;
        }
        if (AppBus.foreground) {
            stats.foregroundBytes += total;
        } else {
            stats.backgroundBytes += total;
        }
        if (record.isNeedCount) {
            stats.count += 1L;
        }
    }

    @Override
    public void saveTraceToStorage() {
        Map<String, NetworkTrafficStats> saved;
        synchronized (this) {
            if (!done || details.isEmpty()) {
                return;
            }
            saved = details;
            details = new HashMap<>();
        }
        String processName = ProcessUtils.getCurrentProcessName();
        LinkedList<ContentValues> items = new LinkedList<>();
        for (Map.Entry<String, NetworkTrafficStats> entry : saved.entrySet()) {
            NetworkTrafficStats stats = entry.getValue();
            ContentValues cv = new ContentValues();
            cv.put("type", name);
            cv.put("traffic_key", entry.getKey());
            cv.put("process_name", processName);
            cv.put("value", stats.total);
            cv.put("up", stats.txBytes);
            cv.put("down", stats.rxBytes);
            cv.put("wifi", stats.wifiBytes);
            cv.put("mobile", stats.mobileBytes);
            cv.put("foreground", stats.foregroundBytes);
            cv.put("background", stats.backgroundBytes);
            cv.put("count", stats.count);
            items.add(cv);
        }
        TraceSQLHelper.getInstance().updateData(items, "type=? AND traffic_key=? AND process_name=?", Arrays.asList("type", "traffic_key", "process_name"));
    }

    /** The largest keys (their rows of all processes summed), as objects of keyField, total, up, down, count. */
    @Override
    public Object fetchTraces(TraceSQLHelper.TrafficDbType type, long startTime, long endTime) {
        String[] projection = {"traffic_key", "value", "up", "down", "count"};
        List<String> args = new ArrayList<>();
        args.add(name);
        Pair<String, List<ContentValues>> pair = TraceSQLHelper.getInstance().queryData(type, projection, new StringBuilder("type=?"), args, null, null, endTime);
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(pair.first)) {
            MetricsLog.errorFormatted("HostDetailTraceBase", "fetchTraces name:", name, "，failMsg:", pair.first);
            return array;
        }
        Map<String, long[]> sums = new HashMap<>();
        for (ContentValues cv : pair.second) {
            String key = cv.getAsString("traffic_key");
            long[] sum = sums.get(key);
            if (sum == null) {
                sum = new long[4];
                sums.put(key, sum);
            }
            sum[0] += valueOf(cv, "value");
            sum[1] += valueOf(cv, "up");
            sum[2] += valueOf(cv, "down");
            sum[3] += valueOf(cv, "count");
        }
        List<Map.Entry<String, long[]>> entries = new ArrayList<>(sums.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, long[]>>() {
            @Override
            public int compare(Map.Entry<String, long[]> a, Map.Entry<String, long[]> b) {
                return Long.compare(b.getValue()[0], a.getValue()[0]);
            }
        });
        for (Map.Entry<String, long[]> entry : entries.subList(0, Math.min(FETCH_LIMIT, entries.size()))) {
            try {
                JSONObject jo = new JSONObject();
                jo.put(keyField, entry.getKey());
                jo.put("total", entry.getValue()[0]);
                jo.put("upTotal", entry.getValue()[1]);
                jo.put("downTotal", entry.getValue()[2]);
                jo.put("count", entry.getValue()[3]);
                array.put(jo);
            } catch (Throwable e) {
                MetricsLog.errorFormatted("HostDetailTraceBase", "fetchTraces name:", name, "，errorInfo:", e.getLocalizedMessage());
            }
        }
        return array;
    }

    static long valueOf(ContentValues cv, String key) {
        Long value = cv.getAsLong(key);
        return value == null ? 0L : value;
    }
}
