package com.dianping.dataservice.mapi.utils;

import java.util.HashMap;

/**
 * Map 工具类
 */
public final class MapUtils {

    /**
     * 存放 key - value
     * @param map HashMap
     * @param key key
     * @param value value
     * @param override 覆盖已有值
     */
    public static void putValue(final HashMap<String, String> map, final String key, final String value, final boolean override) {
        // 存放新值
        if (override || !map.containsKey(key)) {
            // Without override, an existing key keeps its value, even when that value is null.
            map.put(key, value);
        }
    }
}
