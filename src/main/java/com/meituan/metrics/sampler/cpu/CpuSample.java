/*
 * Accumulates CPU readings for one page into a running average and a peak, and writes both as two
 * metric events that share the page-name tag and the timestamp. Readings arrive through addSample,
 * and hasValue, getValue and writeMetrics read the totals afterwards.
 */
package com.meituan.metrics.sampler.cpu;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.sampler.Sample;
import com.meituan.metrics.util.MetricEventJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuSample extends Sample {

    public String pageName;

    public double average;

    public double max;

    public int sampleCount;

    @Override
    public final String getName2() {
        return pageName;
    }

    @Override
    public final boolean hasValue() {
        return average > 0;
    }

    @Override
    public String getMetricName() {
        return "mobile.cpu.v2";
    }

    @Override
    public double getValue() {
        return average;
    }

    @Override
    public void writeMetrics(JSONObject jsonObject) throws JSONException {
        JSONArray metrics = new JSONArray();
        JSONObject tags = new JSONObject();
        tags.put("pageName", pageName);
        JSONObject o = MetricEventJson.buildEvent("mobile.cpu.avg", numberFormat.format(average), tags, timestamp);
        metrics.put(o);
        o = MetricEventJson.buildEvent("mobile.cpu.max", numberFormat.format(max), tags, timestamp);
        metrics.put(o);
        jsonObject.put("metrics", metrics);
    }

    public CpuSample() {

    }

    public CpuSample(String name) {
        this.pageName = name;
    }

    public final void addSample(final double cpu) {
        // Keeps a running mean without storing the readings. For example, an average of 10 over 2
        // samples plus a reading of 16 gives (20 + 16) / 3 = 12. sampleCount must be incremented
        // only after this line.
        average = (average * sampleCount + cpu) / (sampleCount + 1);
        // max starts at 0, so it stays 0 unless some reading is positive.
        if (max < cpu) {
            max = cpu;
        }
        sampleCount++;

        MetricsLog.debugFormatted("Metrics", "CpuEvent ", toString());
    }
}
