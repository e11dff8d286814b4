/**
 * Stand-in for the maker's web container (EH): switches read from the container's config, the
 * A/B bucket check of a route, and the parameters every config request carries.
 */
package com.sankuai.eh.component.service.utils;

import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.meituan.mark.baseline.Mark;
import com.sankuai.eh.component.service.database.ConfigStore;
import com.sankuai.eh.component.service.tools.AbBucket;

import java.util.HashMap;
import java.util.Map;

public final class ConfigFlags {
    private ConfigFlags() {
    }

    public static boolean isDebug() {
        return Mark.debug();
    }

    /** True for a JSON true, a non-zero number or the string "true". */
    public static boolean isEnabled(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return primitive.getAsDouble() != 0;
        }
        return "true".equalsIgnoreCase(primitive.getAsString());
    }

    /** Whether the config's "hostMap" maps hosts onto the scopes. */
    public static boolean isHostMapEnabled() {
        return isEnabled(JsonUtils.getByPath(ConfigStore.INSTANCE.config, "hostMap", "enable"));
    }

    public static boolean contains(String[] values, String key) {
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (value != null && value.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static String joinKey(String type, String scopeKey, String pageKey) {
        return type + "_" + scopeKey + "_" + pageKey;
    }

    /**
     * Whether this device's A/B bucket is one the route lists: an empty list takes every
     * device; an entry is a bucket number or a [from, to] range.
     */
    public static boolean matchesAb(JsonArray ab) {
        if (ab == null || ab.size() == 0) {
            return true;
        }
        int bucket = AbBucket.InstanceHolder.instance.getBucket();
        for (JsonElement entry : ab) {
            if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isNumber()) {
                if (entry.getAsInt() == bucket) {
                    return true;
                }
            } else if (entry.isJsonArray() && entry.getAsJsonArray().size() == 2) {
                JsonArray range = entry.getAsJsonArray();
                if (bucket >= range.get(0).getAsInt() && bucket <= range.get(1).getAsInt()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device and app values every config request carries. */
    public static Map<String, Object> commonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("appVersion", Mark.buildInfo().versionName());
        params.put("channel", Mark.environment().buildChannel());
        return params;
    }
}
