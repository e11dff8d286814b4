/*
 * Sends single float metrics through MetricRecorder and tags each one with a shared set of app,
 * device and SDK parameters. A lazily created singleton holds the context and the report channel.
 * reportFloat and reportFloatWithExtras each build a fresh recorder, add the metric, add the
 * common tags from getCommonParams and send, dropping any exception. Nothing is sent until context
 * is set. getCommonParams builds its map once and keeps it in a static field, so later calls reuse
 * those values.
 */
package com.meituan.android.edfu.cardscanner.tools;

import android.content.Context;
import android.os.Build;

import com.dianping.monitor.impl.MetricRecorder;
import com.meituan.android.edfu.cardscanner.CardScanner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MonitorReporter {
    /**
     * Filled on the first getCommonParams call and returned unchanged after that, so later changes
     * to the CardScanner config never reach the tags.
     */
    public static HashMap commonParams = null;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    public static volatile MonitorReporter instance = null;
    /**
     * Must be assigned by the caller before reporting: while it is null, both report methods
     * return without sending anything.
     */
    public Context context;
    /**
     * Passed to every MetricRecorder this class creates.
     */
    public int reportChannel = 10;

    private MonitorReporter() {
    }

    public static MonitorReporter getInstance() {
        if (instance == null) {
            synchronized (MonitorReporter.class) {
                if (instance == null) {
                    instance = new MonitorReporter();
                }
            }
        }
        return instance;
    }

    public final void addStringParams(MetricRecorder recorder, Map<String, String> extras) {
        // An empty map adds no tags. A null map throws, and inside the report methods that
        // exception is caught and the whole report is dropped.
        if (extras.size() > 0) {
            for (Map.Entry<String, String> pair : extras.entrySet()) {
                recorder.addTag(pair.getKey(), pair.getValue());
            }
        }
    }

    public final void addFloatParams(MetricRecorder recorder, Map<String, Float> extras) {
        if (extras.size() > 0) {
            for (Map.Entry<String, Float> pair : extras.entrySet()) {
                // Each metric is recorded as a one-element list holding its value.
                recorder.addMetric(pair.getKey(), Collections.singletonList(pair.getValue()));
            }
        }
    }

    public final void reportFloat(String key, float value) {
        if (this.context != null) {
            // Any failure while building, tagging or sending is swallowed, so a failed report is
            // lost without notice.
            try {
                MetricRecorder recorder = new MetricRecorder(this.reportChannel, this.context);
                Map<String, Float> metrics = new HashMap<>();
                metrics.put(key, Float.valueOf(value));
                addFloatParams(recorder, metrics);
                Map<String, String> tags = new HashMap<>();
                // The cached common tags are copied into a fresh map before being added to this
                // recorder.
                tags.putAll(getCommonParams(this.context));
                addStringParams(recorder, tags);
                recorder.send();
            } catch (Exception e) {
            }
        }
    }

    public final void reportFloatWithExtras(String key, float value, HashMap<String, String> extraTags) {
        if (this.context != null) {
            try {
                MetricRecorder recorder = new MetricRecorder(this.reportChannel, this.context);
                Map<String, Float> metrics = new HashMap<>();
                metrics.put(key, Float.valueOf(value));
                addFloatParams(recorder, metrics);
                Map<String, String> tags = new HashMap<>();
                tags.putAll(getCommonParams(this.context));
                addStringParams(recorder, tags);
                // Extra tags are added after the common ones, so a key shared with a common tag is
                // added a second time. A null extraTags throws here, and the metric is not sent.
                addStringParams(recorder, extraTags);
                recorder.send();
            } catch (Exception e) {
            }
        }
    }

    /**
     * context2 is read only on the first call, because every later call returns the cached map.
     */
    public final Map<String, String> getCommonParams(Context context2) {
        if (commonParams != null) {
            return commonParams;
        }
        // These defaults stand when CardScanner has no config yet, and they are cached along with
        // everything else.
        int detectType = -1;
        String businessId = "";
        if (CardScanner.getInstance().config != null) {
            businessId = CardScanner.getInstance().config.factoryName;
            detectType = CardScanner.getInstance().config.detectMode;
        }
        commonParams = new HashMap();
        String appVersion = "";
        try {
            // A failed lookup is caught, so the version tag keeps its default.
            appVersion = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // An unknown version is reported as "".
        }
        commonParams.put("APP_VERSION", appVersion);
        commonParams.put("PLATFORM", "Android");
        commonParams.put("BUSINESS_ID", businessId);
        commonParams.put("EDFU_OS_VERSION", Build.VERSION.RELEASE);
        commonParams.put("DETECT_TYPE", String.valueOf(detectType));
        // The SDK version is a fixed literal, not read from the build.
        commonParams.put("SDK_VERSION", "2.4.6");
        commonParams.put("DEVICE_NAME", Build.DEVICE);
        return commonParams;
    }
}
