/** Stand-in for the maker's common utils: a shared Gson and JsonObject lookups. */
package com.sankuai.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class GsonUtils {
    public static final Gson gson = new Gson();

    private GsonUtils() {
    }

    /**
     * The member under key: a string, number or boolean for a primitive, the JsonElement itself for
     * an object or array, null when absent or JSON null.
     */
    public static Object get(JsonObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive p = element.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                return p.getAsNumber();
            }
            return p.getAsString();
        }
        return element;
    }
}
