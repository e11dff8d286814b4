/*
 * Static Gson helpers that read and write JSON without throwing to the caller. Lookups (getMember,
 * getByPath, containsPath) return null or false on absent input, typed getters fall back to a
 * caller's default, and parse or serialize methods return JsonNull, null, "" or "null" on failure.
 * Most conversions go through the shared GsonHolder instance; toJsonNoHtmlEscape builds its own.
 * JsonBuilder chains construction of a JsonObject, and JsonObjectHolder wraps an org.json
 * JSONObject.
 */
package com.sankuai.eh.component.service.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static final class JsonObjectHolder {
        public JSONObject jsonObject;

        public JsonObjectHolder() {
            this.jsonObject = new JSONObject();
        }
    }


    public static final class JsonBuilder {
        public JsonObject json;

        public JsonBuilder() {
            json = new JsonObject();
        }

        @Override
        public String toString() {
            return json.toString();
        }

        /**
         * Adding an existing key replaces its value, and each method returns this so calls can
         * chain.
         */
        public JsonBuilder add(String key, JsonElement value) {
            json.add(key, value);
            return this;
        }

        public JsonBuilder addString(String key, String value) {
            json.add(key, new JsonPrimitive(value));
            return this;
        }

        public JsonBuilder addBoolean(String key, boolean value) {
            json.add(key, new JsonPrimitive(value));
            return this;
        }
    }

    /**
     * check if jsonArray contains keyPath, either as a primitive element
     * or as the "path" member of an object element.
     *
     */
    public static boolean containsPath(JsonArray jsonArray, String keyPath) {
        // An empty path or a null or empty array gives false without scanning.
        if (TextUtils.isEmpty(keyPath) || jsonArray == null || jsonArray.size() == 0) {
            return false;
        }

        for (JsonElement i: jsonArray) {
            String path = null;
            // Primitives compare by their string form, so the number 5 matches "5"; arrays and
            // nulls yield a null path and never match.
            if (i.isJsonPrimitive()) {
                path = JsonUtils.getStringValue(i, "");
            } else if (i.isJsonObject()) {
                path = JsonUtils.getStringValue(JsonUtils.getMember(i, "path"), "");
            }

            if (keyPath.equals(path)) {
                return true;
            }
        }

        return false;

    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();

        // Values are read with optString, so non-string values arrive as their string form.
        if (json == null) {
            return map;
        }

        //noinspection unchecked
        for (Iterator<String> i = (Iterator<String>) json.keys(); i.hasNext();) {
            String key = i.next();
            Object value = json.optString(key, "");

            map.put(key, (String) value);
        }

        return map;
    }

    public static JsonElement getByPath(JsonElement element, String... keys) {
        // Each key descends one object level; a missing member or non-object level ends in null,
        // so "a","b" on {a:{b:1}} gives 1 but on {a:1} gives null.
        if (element == null|| keys.length == 0) {
            return null;
        }
        for (String key : keys) {
            element = JsonUtils.getMember(element, key);
            if (element == null) {
                return null;
            }
        }
        return element;
    }

    public static <T> T fromJsonElement(JsonElement json, Type type) {
        try {
            // Any conversion exception is turned into null, the same result as JSON null input.
            return GsonHolder.gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJsonString(String json, Type type) {
        try {
            return GsonHolder.gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPrimitiveOrDefault(JsonElement element, T defaultValue, int type) {
        try {
            if (element != null && element.isJsonPrimitive()) {
                if (type == 1) {
                    return (T) element.getAsString();
                } else if (type == 2) {
                    return (T) Integer.valueOf(element.getAsInt());
                } else if (type == 3) {
                    return (T)Boolean.valueOf(element.getAsBoolean());
                } else if (type == 4) {
                    return (T) Float.valueOf(element.getAsFloat());
                } else if (type == 5) {
                    return (T)Long.valueOf(element.getAsLong());
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String getStringValue(JsonElement element, String defaultValue) {
        // Any primitive is stringified, so true gives "true" and 3 gives "3".
        return getPrimitiveOrDefault(element, defaultValue, 1);
    }

    public static int getInt(JsonElement element, int defaultValue) {
        return getPrimitiveOrDefault(element, defaultValue, 2);
    }

    public static Boolean getBoolean(JsonElement element, boolean defaultValue) {
        // A non-boolean primitive is parsed from its text, so "yes" or 1 gives false rather than
        // the default.
        return getPrimitiveOrDefault(element, defaultValue, 3);
    }

    public static JsonElement parseJson(String json) {
        try {
            // Null or empty text and any parse failure give JsonNull.INSTANCE, never a Java null.
            if (!TextUtils.isEmpty(json)) {
                return GsonHolder.gson.fromJson(json, JsonElement.class);
            }
        } catch (Throwable e) {
            // ignore
        }

        return JsonNull.INSTANCE;
    }

    /**
     * 获取 JSON 对象中指定 key 的成员.
     *
     * @param json json object
     * @param key   name of member to retrieve
     * @return Gets the JsonElement element of the specified member of json object.
     */
    public static JsonElement getMember(JsonElement json, String key) {
        // The scan compares keys linearly; a member set to JSON null returns JsonNull, while a
        // missing key or non-object input returns null.
        if (json == null) {
            return null;
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> stringJsonElementEntry : object.entrySet()) {
                if (stringJsonElementEntry.getKey().equals(key)) {
                    return stringJsonElementEntry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 获取 Json 字符串
     *
     * @param member Json 的节点
     * @param key     节点对应的 key
     * @return the string
     */
    public static String getStringField(JsonElement member, String key) {
        // A missing key or a non-primitive member gives "".
        return JsonUtils.getStringValue(JsonUtils.getMember(member, key), "");
    }

    public static JsonArray toJsonArray(JsonElement element) {
        // For non-arrays the new empty array is not attached to element, so adding to it does not
        // change the source.
        return (element != null && element.isJsonArray())
                ? element.getAsJsonArray()
                : new JsonArray();
    }

    public static String toJsonString(Object src) {
        try {
            // A serialization failure gives "", while a null src gives the text "null".
            return GsonHolder.gson.toJson(src);
        } catch (Exception e) {
            return "";
        }
    }

    public static String toJsonNoHtmlEscape(JsonElement element) {
        try {
            // A new Gson is built on each call, with HTML escaping off so characters such as <, >
            // and & are written as-is; failure returns the text "null".
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            return gson.toJson(element);
        } catch (Exception e) {

        }
        return "null";
    }

    public static Map<String, JsonElement> toMap(JsonElement json) {
        Map<String, JsonElement> map = new HashMap<>();

        if (json == null|| !json.isJsonObject()) {
            return map;
        }

        JsonObject j = json.getAsJsonObject();
        // Only top-level members are copied, and the values are the same JsonElement instances as
        // in the source.
        for (Map.Entry<String, JsonElement> i: j.entrySet()) {
            String key = i.getKey();
            JsonElement value = i.getValue();
            map.put(key, value);
        }

        return map;
    }

}
