/**
 * Stand-in for the maker's WebView engine reporter: the events the engine and its update steps
 * report (with the engine's common and session fields), through Reporter, and the hyper-plugin
 * bookkeeping the engine's messages keep.
 */
package com.meituan.mtwebkit.internal.reporter;

import android.content.pm.PackageInfo;

import com.meituan.mtwebkit.internal.WebViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ReportHelper {
    private static final Reporter REPORTER = new Reporter();
    /** One id for this process's reports. */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /** Plugin key to its init-finish info. */
    public static final Map<String, String> plugInfo = new ConcurrentHashMap<>();
    /** Plugin host key to the ids of its plugins (and of their surfaces) still alive. */
    public static final Map<String, ArrayList<String>> createdPlugins = new ConcurrentHashMap<>();
    public static final Map<String, ArrayList<String>> surfacePlugins = new ConcurrentHashMap<>();
    /** Plugin key to its last frame-recycle state. */
    public static final Map<String, String> frameStates = new ConcurrentHashMap<>();

    private ReportHelper() {
    }

    public static String getReportTag() {
        return "mtwebview";
    }

    /** The engine's version and load mode. */
    public static void addCommonParams(Map<String, Object> params) {
        PackageInfo info = WebViewInfo.getPackageInfo();
        params.put("kernelVersion", info == null ? 0 : info.versionCode);
        params.put("mode", WebViewInfo.getMode());
    }

    /** The common fields and this process's report session. */
    public static void addSessionParams(Map<String, Object> params) {
        addCommonParams(params);
        params.put("sessionId", SESSION_ID);
    }

    public static void report(String name, Map<String, Object> params, String tag) {
        Map<String, Object> tags = new HashMap<>(params);
        tags.put("tag", tag);
        REPORTER.report(name, 1, tags);
    }

    public static void reportDuration(String name, long value, Map<String, Object> params, String tag) {
        Map<String, Object> tags = new HashMap<>(params);
        tags.put("tag", tag);
        REPORTER.report(name, value, tags);
    }

    /** A status event: its name with the status as a tag. */
    public static void report(String name, String status) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("status", status);
        REPORTER.report(name, 1, tags);
    }

    public static void reportStatus(String name, String status) {
        report(name, status);
    }

    public static void reportUpdatePackaged(int value) {
        REPORTER.report("mtwebview_update_packaged", value, null);
    }

    /** "key,value" as {key, value}; without a comma the value is "". */
    public static String[] splitPair(String text) {
        int comma = text.indexOf(',');
        return comma < 0 ? new String[]{text, ""} : new String[]{text.substring(0, comma), text.substring(comma + 1)};
    }
}
