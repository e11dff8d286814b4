/** Stand-in for the maker's share SDK JsonUtils: null-safe reads from Gson JSON objects. */
package com.sankuai.android.share.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The object in the text, or null when it isn't a JSON object. */
    public static JsonObject parseObject(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonElement member(JsonObject obj, String key) {
        if (obj == null || key == null || !obj.has(key)) return null;
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    public static boolean getBoolean(JsonObject obj, String key, boolean def) {
        JsonElement e = member(obj, key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : def;
        } catch (RuntimeException ex) {
            return def;
        }
    }

    public static int getInt(JsonObject obj, String key, int def) {
        JsonElement e = member(obj, key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
        } catch (RuntimeException ex) {
            return def;
        }
    }

    public static String getString(JsonObject obj, String key) {
        JsonElement e = member(obj, key);
        if (e == null) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonArray getArray(JsonObject obj, String key) {
        JsonElement e = member(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }
}
