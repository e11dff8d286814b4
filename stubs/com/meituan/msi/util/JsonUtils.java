/** Stand-in for the maker's JS bridge JSON helper over gson. */
package com.meituan.msi.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** A bridge call's body: the API name and its arguments. */
    public static final class Body<T> {
        public final String name;
        public final JsonObject args;

        public Body(String name, JsonObject args) {
            this.name = name;
            this.args = args;
        }
    }
}
