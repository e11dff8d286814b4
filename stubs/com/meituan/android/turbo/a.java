/** Stand-in for the maker's Turbo JSON library (shrinker name of its facade): reads a value of a type from JSON text (a) and writes a value as JSON text (d), over Gson. */
package com.meituan.android.turbo;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class a {
    private static final Gson GSON = new Gson();

    private a() {
    }

    public static Object a(Type type, String json) {
        return GSON.fromJson(json, type);
    }

    public static String d(Object value) {
        return GSON.toJson(value);
    }
}
