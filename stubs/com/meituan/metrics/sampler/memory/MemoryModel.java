/** Stand-in for the metrics SDK's memory model: the memory stats (KB) a page or session records, reported as a metric event. */
package com.meituan.metrics.sampler.memory;

import com.meituan.metrics.model.MetricModel;
import com.meituan.metrics.util.MetricEventJson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryModel extends MetricModel {
    private static final String[] STAT_NAMES = {"totalPss", "dalvikPrivate", "nativePrivate", "codePss", "stack",
            "graphics", "totalJvm", "totalRss", "otherPrivate"};

    public final DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    public final String pageName;
    /** The heap limit in KB. */
    public final int maxMemory;
    public int mode;
    public String sessionId;
    public int activityCount;
    public Map<String, Object> tags;
    /** The latest total PSS in KB, -1 before a readable sample. */
    public long value = -1;
    public int sampleCount;
    private final long[] sums = new long[STAT_NAMES.length];
    private final long[] peaks = new long[STAT_NAMES.length];
    private final int[] counts = new int[STAT_NAMES.length];

    public MemoryModel(int maxMemory) {
        this(null, maxMemory);
    }

    public MemoryModel(String pageName, int maxMemory) {
        this.pageName = pageName;
        this.maxMemory = maxMemory;
    }

    /** One sample; each stat is in KB and -1 when it could not be read. */
    public void record(int totalPss, int dalvikPrivate, int nativePrivate, int codePss, int stack, int graphics,
                       int totalJvm, int totalRss, int otherPrivate) {
        int[] stats = {totalPss, dalvikPrivate, nativePrivate, codePss, stack, graphics, totalJvm, totalRss, otherPrivate};
        for (int i = 0; i < stats.length; i++) {
            if (stats[i] < 0) {
                continue;
            }
            sums[i] += stats[i];
            counts[i]++;
            peaks[i] = Math.max(peaks[i], stats[i]);
        }
        if (totalPss >= 0) {
            value = totalPss;
        }
        sampleCount++;
    }

    /** Each readable stat's average, or its peak when peak is set; "maxMemory" is added. */
    public Map<String, Object> getMetricsMap(boolean peak) {
        Map<String, Object> metrics = new HashMap<>();
        for (int i = 0; i < STAT_NAMES.length; i++) {
            if (counts[i] > 0) {
                metrics.put(STAT_NAMES[i], peak ? peaks[i] : sums[i] / counts[i]);
            }
        }
        metrics.put("maxMemory", maxMemory);
        return metrics;
    }

    public Map<String, Object> getDetails() {
        return getMetricsMap(true);
    }

    public String getMetricName() {
        return "mobile.memory";
    }

    public void appendMetrics(JSONObject rootObject) throws JSONException {
        JSONArray metrics = new JSONArray();
        JSONObject eventTags = new JSONObject();
        eventTags.put("pageName", pageName);
        metrics.put(MetricEventJson.buildEvent(getMetricName(), decimalFormat.format((double) value), eventTags, timestamp));
        rootObject.put("metrics", metrics);
    }

    @Override
    public boolean isReportable() {
        return value >= 0;
    }

    @Override
    public String getName() {
        return getMetricName();
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String getCategory() {
        return pageName;
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        appendMetrics(json);
        json.put("details", new JSONObject(getDetails()));
    }
}
