/*
 * Collects the outcome of a multi-algorithm pre-check on one image: an overall code, message and
 * image plus per-algorithm part results keyed by algorithm code, which getMsgForCvLog turns into a
 * JSON string for logging.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预检测中间结果实体
 */
@Keep
public class MultiInspectResult {

    public Bitmap image;
    public int type;
    public int code;
    public String message;

    /**
     * Created lazily by appendResult, so it is null until the first append.
     */
    public Map<Integer, PartInspectResult> result;

    /**
     * A repeated scene code replaces the earlier entry; an unknown code is still stored, labelled
     * NONE.
     */
    public void appendResult(int scene, int code, float score) {
        if (result == null){
            result = new HashMap<>();
        }
        PartInspectResult partInspectResult = new PartInspectResult();
        partInspectResult.code = code;
        partInspectResult.score = score;
        partInspectResult.name = LocalAlgorithm.parse(scene).name();
        result.put(scene, partInspectResult);
    }

    /**
     * Produces e.g. {"code":0,"algorithms":[{"1":{"code":0,"score":0.5,"name":"BLUR"}}]} in
     * HashMap order; the algorithms key is left out when nothing was appended, and any exception
     * returns whatever was built so far.
     */
    public String getMsgForCvLog() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            if (this.result != null) {
                JSONArray algorithms = new JSONArray();
                for (Map.Entry<Integer, PartInspectResult> entry : this.result.entrySet()) {
                    JSONObject part = new JSONObject();
                    part.put(String.valueOf(entry.getKey()), entry.getValue().getJSONObject());
                    algorithms.put(part);
                }
                jo.put("algorithms", algorithms);
            }
        } catch (Exception e) {
            // no-op
        }
        return jo.toString();
    }

    @Override
    public String toString() {
        return "MultiInspectResult{" +
                "image=" + image +
                ", type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
