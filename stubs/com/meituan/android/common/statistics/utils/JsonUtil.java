package com.meituan.android.common.statistics.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Stand-in for the analytics SDK's JSON helpers: JSON/map conversion and guarded puts. */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** Puts the value only when it is non-empty text. */
    public static void putStringIfNotEmpty(JSONObject json, String key, String value) {
        if (json == null || key == null || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The text parsed as a JSON object, or the fallback when it is empty or not an object. */
    public static JSONObject parseToJSONObject(String text, JSONObject fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return fallback;
        }
    }

    /** The map as a JSON object (nested maps and lists too), or null when it can't be converted. */
    public static JSONObject mapToJSONObject(Map<?, ?> map) {
        if (map == null) {
            return null;
        }
        try {
            return new JSONObject(map);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The object as a map; nested objects become maps and arrays become lists. */
    public static HashMap<String, Object> jsonObjectToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(json.opt(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Drops the entries whose value is null or empty text. */
    public static void removeNullOrEmptyStringValueEntryInEnvironment(JSONObject environment) {
        if (environment == null) {
            return;
        }
        List<String> empty = new ArrayList<>();
        Iterator<String> keys = environment.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = environment.opt(key);
            if (value == null || value == JSONObject.NULL
                    || (value instanceof String && ((String) value).isEmpty())) {
                empty.add(key);
            }
        }
        for (String key : empty) {
            environment.remove(key);
        }
    }
}
