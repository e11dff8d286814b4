/*
 * Turns a Map into a JSONObject directly, and any other object by parsing its toString text, which
 * throws JSONException when that text is not a JSON object.
 */
package com.dianping.mapi.msi.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 工具类
 */
public final class JsonUtils {
    @SuppressWarnings("unchecked")
    public static JSONObject toJsonObject(Object object) throws JSONException {
        if (object instanceof Map) {
            return new JSONObject((Map<String, Object>) object);
        } else {
            return new JSONObject(object.toString());
        }
    }

    private JsonUtils() {
    }
}
