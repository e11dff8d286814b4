/*
 * Process-wide variant of CpuSample that is tagged by process name instead of page name. It reuses
 * the inherited averaging but writes a single average event, so the tracked max is not reported.
 */
package com.meituan.metrics.sampler.cpu;

import com.meituan.metrics.util.MetricEventJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessCpuSample extends CpuSample {
    public String processName;

    public ProcessCpuSample(String name) {
        // The no-argument parent constructor leaves pageName null, so getName2 returns null.
        super();
        this.processName = name;
    }

    @Override
    public final void writeMetrics(JSONObject jsonObject) throws JSONException {
        JSONArray metrics = new JSONArray();
        JSONObject tags = new JSONObject();
        tags.put("processName", processName);
        JSONObject o = MetricEventJson.buildEvent("mobile.process.cpu", numberFormat.format(average), tags, timestamp);
        metrics.put(o);
        jsonObject.put("metrics", metrics);
    }

    @Override
    public final String getMetricName() {
        return "mobile.process.cpu";
    }
}
