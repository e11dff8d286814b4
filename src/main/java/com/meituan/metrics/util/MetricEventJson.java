/*
 * Wraps a type string, a value, a tags object and a long into a new JSONObject under the keys
 * type, value, tags and ts; org.json's put drops a key given null.
 */
package com.meituan.metrics.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricEventJson {
    public static JSONObject buildEvent(String str, Object obj, JSONObject jSONObject, long j) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("type", str);
        jSONObject2.put("value", obj);
        jSONObject2.put("tags", jSONObject);
        jSONObject2.put("ts", j);
        return jSONObject2;
    }
}
