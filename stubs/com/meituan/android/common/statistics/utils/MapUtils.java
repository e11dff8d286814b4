package com.meituan.android.common.statistics.utils;

import java.util.Map;

/** Stand-in for the statistics SDK's map helper: puts a value unless the key or value is null. */
public final class MapUtils {
    private MapUtils() {
    }

    public static void putValue(Map<String, String> map, String key, String value) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }
}
