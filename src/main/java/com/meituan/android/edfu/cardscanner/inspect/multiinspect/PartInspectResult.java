/*
 * One algorithm's outcome within a pre-check, holding its code, float score and name, and
 * convertible to a JSON object.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PartInspectResult {

    /**
     * 状态码
     */
    public int code;

    public String name;

    /**
     * 算法分数
     */
    public float score;

    /**
     * Keys are written in the order code, score, name; a NaN or infinite score throws
     * JSONException, which returns the object with only code set, and a null name leaves its key
     * out.
     */
    public JSONObject getJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            jo.put("score", score);
            jo.put("name", name);
        } catch (JSONException ignore) {
            // no-op
        }
        return jo;
    }

    @Override
    public String toString() {
        return "PartInspectResult{" +
                "code=" + code +
                ", score=" + score +
                ", name='" + name + '\'' +
                '}';
    }
}
