/*
 * JSON helpers that return null instead of throwing. One parses text into a JsonObject, the other
 * reads one key as a string, and each failure is logged through MTCLogUtils.warn.
 */
package com.meituan.android.mtc.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.log.MTCLogUtils;

public final class JsonHelper {
    public static final Gson gson = new Gson();

    @Nullable
    public static JsonObject toJsonObject(@Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // Parses with a fresh Gson, not the static gson field. Valid JSON that is not an
            // object, such as [1], makes getAsJsonObject throw and ends in the catch.
            JsonElement json = (JsonElement) new Gson().fromJson(str, JsonElement.class);
            return json != null ? json.getAsJsonObject() : null;
        } catch (Exception e) {
            MTCLogUtils.warn("JsonHelper", "toJsonObject failed: " + e.getMessage());
            return null;
        }
    }

    @Nullable
    public static String getString(@Nullable JsonObject obj, @Nullable String key) {
        if (obj == null) {
            return null;
        }
        try {
            JsonElement json = obj.get(key);
            if (json == null) {
                return null;
            }
            // Primitives come back as text, e.g. 5 gives "5". A nested object throws here and
            // yields null.
            return json.getAsString();
        } catch (Exception e) {
            MTCLogUtils.warn("JsonHelper", "getString failed: " + e.getMessage());
            return null;
        }
    }
}
