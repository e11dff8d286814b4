/*
 * Process-wide MemoryModel that reports its value as the "mobile.process.memory" event, tagged
 * with processName; MemorySampler fills in processName when it creates the model.
 */
package com.meituan.metrics.sampler.memory;

import com.meituan.metrics.util.MetricEventJson;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessMemoryModel extends MemoryModel {
    public String processName;

    public ProcessMemoryModel(int maxMemory) {
        super(maxMemory);
    }

    @Override
    public final void appendMetrics(JSONObject rootObject) throws JSONException {
        JSONArray metrics = new JSONArray();

        JSONObject tags = new JSONObject();
        tags.put("processName", processName);

        // Replaces any existing "metrics" array on rootObject with an array holding this one
        // event.
        metrics.put(MetricEventJson.buildEvent(getMetricName(),
                decimalFormat.format((double) value), tags, timestamp));
        rootObject.put("metrics", metrics);
    }

    @Override
    public final String getMetricName() {
        return "mobile.process.memory";
    }

    @Override
    public final Map<String, Object> getDetails() {
        // The details are the inherited metrics map built with false.
        return getMetricsMap(false);
    }
}
