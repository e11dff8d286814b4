/*
 * Holds a log entry's env, tags and details, filled through the nested Builder, and renders them
 * as one JSON object with the keys env, tags and details.
 */
package com.meituan.metrics.traffic.report;

import androidx.annotation.Keep;

import com.meituan.android.common.metricx.utils.MetricsLog;

import java.util.Map;

import org.json.JSONObject;

public final class NetLogContent {
    public JSONObject env;
    public Map<String, Object> tags;
    public JSONObject details;

    /**
     * Tags are wrapped in a new JSONObject; if any put throws, the error is logged and whatever
     * was added so far is still returned.
     */
    @Override
    public final String toString() {

        JSONObject result = new JSONObject();
        try {
            result.put("env", env);
            result.put("tags", new JSONObject(tags));
            result.put("details", details);
        } catch (Throwable t) {
            MetricsLog.debugThrowable("Metricx", "netLogContent toString failed: " + t.getMessage(), t);
        }
        return result.toString();
    }

    public NetLogContent(Builder builder) {
        this.env = builder.env;
        this.tags = builder.tags;
        this.details = builder.details;
    }

    @Keep
    public static class Builder {
        private JSONObject env;
        private Map<String, Object> tags;
        private JSONObject details;

        public Builder() {}

        /**
         * Stores nothing and returns the builder unchanged; only the JSONObject overload sets env.
         */
        @Deprecated
        public Builder env(Map<String, Object> env) {
            return this;
        }

        public Builder env(JSONObject env) {
            this.env = env;
            return this;
        }

        public Builder tags(Map<String, Object> tags) {
            this.tags = tags;
            return this;
        }

        public Builder details(JSONObject details) {
            this.details = details;
            return this;
        }

        /**
         * Fields are passed by reference, so later changes to the given objects show up in the
         * built content.
         */
        public NetLogContent build() {
            return new NetLogContent(this);
        }
    }
}
