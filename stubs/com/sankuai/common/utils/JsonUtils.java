/** Stand-in for the maker's common utils: JSON lookups. */
package com.sankuai.common.utils;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The value under key, or null when json is null or has no such key. */
    public static Object getValue(JSONObject json, String key) {
        return json == null || key == null ? null : json.opt(key);
    }
}
