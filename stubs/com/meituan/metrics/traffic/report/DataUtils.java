package com.meituan.metrics.traffic.report;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.common.metricx.utils.MetricsLog;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.sankuai.common.utils.NetworkStateUtils;
import com.sankuai.meituan.retrofit2.ext.ExtSwitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's metrics SDK: helpers that turn a traffic record into the tags and
 * timings of its network report. Timings are kept in nanoseconds and reported in milliseconds.
 */
public final class DataUtils {
    /** Report flags of the current tag format. */
    public static volatile int flag;
    /** Seconds the network type is reused before it is read again. */
    public static volatile long cacheTimeout = 600L;
    static String cachedNetworkType;
    static long networkTypeTime;

    private DataUtils() {
    }

    /** The first value of the header, matched without case; def when absent. */
    public static String getHeader(Map<String, List<String>> headers, String name, String def) {
        if (headers == null || name == null) {
            return def;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return def;
    }

    /** The response code; without one (0 or less), the library's error_code from the extras. */
    public static int resolveCode(int responseCode, TrafficRecord.RequestInfo detail) {
        if (responseCode > 0 || detail == null) {
            return responseCode;
        }
        if (detail.extraInfo != null && detail.extraInfo.values != null) {
            return NumberParser.parseInt(detail.extraInfo.values.get("error_code"), responseCode);
        }
        return responseCode;
    }

    /** Milliseconds to the nanoseconds a RequestInfo keeps; a negative (unmeasured) value stays -1. */
    public static long toTiming(long millis) {
        return millis < 0 ? -1L : millis * 1000000L;
    }

    /** Whether request details carry a trace id, and the largest response body (bytes) kept for the detail report. */
    public static volatile boolean traceIdEnabled;
    public static volatile int captureLimit = 204800;

    public static boolean isTraceIdEnabled() {
        return traceIdEnabled;
    }

    /** Logs how long an interceptor step took since time (ms): the request side when start, else the response side. */
    public static void markTime(boolean start, String tag, long time) {
        MetricsLog.debug("Metrics.Traffic", tag + (start ? " request " : " response ") + (System.currentTimeMillis() - time) + "ms");
    }

    /** Nanoseconds back to milliseconds; a negative (unmeasured) value stays -1. */
    public static long toMillis(long nanos) {
        return nanos < 0 ? -1L : nanos / 1000000L;
    }

    /** Puts a time in milliseconds; an unmeasured (negative) time is left out. */
    public static void putTime(JSONObject json, String key, long millis) throws JSONException {
        if (millis >= 0) {
            json.put(key, millis);
        }
    }

    public static boolean isRetrofitExtraEnabled() {
        return ExtSwitch.enabled;
    }

    /** The tags of one request: its address, result, content type and the network library's extras. */
    public static Map<String, Object> buildTags(Uri uri, TrafficSnapshot snapshot, boolean success) {
        TrafficRecord record = snapshot.record;
        TrafficRecord.RequestInfo detail = record.getDetail();
        Map<String, Object> tags = new HashMap<>();
        tags.put("url", record.getUrl());
        tags.put("scheme", uri.getScheme());
        tags.put("host", uri.getHost());
        tags.put("path", uri.getPath());
        tags.put("code", resolveCode(record.getResponseCode(), detail));
        tags.put("success", success ? 1 : 0);
        tags.put("network_type", networkType());
        tags.put("request_start_time", record.startTime);
        tags.put("request_end_time", record.startTime + record.getDuration());
        if (snapshot.tag != null) {
            tags.put("content_type", snapshot.tag);
        }
        if (snapshot.subTag != null) {
            tags.put("sub_tag", snapshot.subTag);
        }
        if (snapshot.priority != Integer.MAX_VALUE) {
            tags.put("priority", snapshot.priority);
        }
        if (detail != null) {
            tags.put("network_lib", detail.networkLib);
            tags.put("network_tunnel", detail.networkTunnel);
            tags.put("protocol", detail.protocol);
            if (detail.extraInfo != null && detail.extraInfo.values != null) {
                tags.put("extra", new HashMap<>(detail.extraInfo.values));
            }
            tags.putAll(detail.extraFields);
        }
        return tags;
    }

    static synchronized String networkType() {
        long now = System.currentTimeMillis();
        if (cachedNetworkType == null || now - networkTypeTime > cacheTimeout * 1000L) {
            Context context = MetricsManager.getInstance().context;
            cachedNetworkType = NetworkStateUtils.isWifiConnected(context) ? "wifi" : "mobile";
            networkTypeTime = now;
        }
        return cachedNetworkType;
    }
}
