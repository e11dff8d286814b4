package com.dianping.monitor.metric;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** Stand-in for the maker's monitor SDK: encodes the common params and a batch of rows as JSON. */
public final class MetricEncoder {
    private MetricEncoder() {
    }

    public static String encode(List<String> commonParams, List<MetricData> items) {
        try {
            JSONObject root = new JSONObject();
            root.put("common", new JSONArray(commonParams));
            JSONArray rows = new JSONArray();
            for (MetricData d : items) {
                JSONObject row = new JSONObject();
                row.put("ts", d.timestamp);
                row.put("tags", new JSONObject(d.tags));
                JSONObject values = new JSONObject();
                for (Map.Entry<String, List<Float>> e : d.values.entrySet()) {
                    values.put(e.getKey(), new JSONArray(e.getValue()));
                }
                row.put("values", values);
                if (d.extraInfo != null) {
                    row.put("extra", d.extraInfo);
                }
                rows.put(row);
            }
            root.put("metrics", rows);
            return root.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
