/*
 * Base type for metric events. Each subclass supplies a name, value, category and JSON fields,
 * while the constructor stamps the creation time and default priority and status.
 */
package com.meituan.metrics.model;

import com.meituan.metrics.util.TimeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MetricModel {
    public Map<String, Object> extras;
    public String id;
    public String traceId;
    public long timestamp;                  // 事件时间
    public int priority;
    public int status;

    public MetricModel() {
        // The time is taken when the object is built, not when it is later reported.
        this.timestamp = TimeUtil.currentTimeMillisSNTP();
        this.priority = 2;
        this.status = -1;
    }

    public boolean isReportable() {
        return true; // 默认上报
    }


    public abstract String getName(); // Metric name

    public abstract double getValue(); // Metric value

    public abstract String getCategory(); // Metric type

    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException is swallowed, so the string keeps whatever fields fillJson added
            // before it threw, or is "{}" if it added none.
            fillJson(json);
        } catch (JSONException ex) {
        }
        return json.toString();
    }

    public abstract void fillJson(JSONObject json) throws JSONException;
}
